// Stand-in for the Hyphenate IM SDK (com.hyphenate.util.EMFileHelper).
package com.hyphenate.util;

import android.net.Uri;

public class EMFileHelper {
    private static final EMFileHelper INSTANCE = new EMFileHelper();

    public static EMFileHelper getInstance() {
        return INSTANCE;
    }

    public Uri formatInUri(String uri) {
        return uri == null ? null : Uri.parse(uri);
    }
}
