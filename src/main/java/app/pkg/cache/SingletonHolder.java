/*
 * Holds one eagerly created shared instance of a and hands it out.
 */
package app.pkg.cache;

import p.a.i.a;

public class SingletonHolder {

    public static final a instance = new a();

    public static a getInstance() {
        return instance;
    }
}
