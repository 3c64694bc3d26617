/*
 * Declares a single stop operation and holds no state.
 */
package app.notification;

public class DownloadHandle {
    public void stop() {
        throw null;
    }
}
