/*
 * Empty per-singleton holder; InstanceRegistry stores one per cached class in holders.
 */
package f.g0.a.cache;

import java.util.concurrent.ConcurrentHashMap;

public class LocalState {

    public LocalState() {
        new ConcurrentHashMap<>();
    }
}
