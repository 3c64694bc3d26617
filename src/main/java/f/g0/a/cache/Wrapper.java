/*
 * Result of a build: the value plus a noCache flag that, when true, stops InstanceRegistry.get
 * from registering it.
 */
package f.g0.a.cache;

public class Wrapper<T> {
    public  T value;
    public boolean noCache;

    public Wrapper(T value, boolean noCache) {
        this.value = value;
        this.noCache = noCache;
    }

    @Override
    public String toString() {
        return "BuildWrapper{" +
                "component=" + value +
                ", noCache=" + noCache +
                '}';
    }
}
