/*
 * Download callbacks: start, progress, completion with the APK file, error and cancel.
 */
package app.notification;

import java.io.File;

public interface DownloadListener {
    void start();

    void onProgress(int current, int total);

    void onComplete(File apk);

    void onError(Exception e);

    void cancel();
}
