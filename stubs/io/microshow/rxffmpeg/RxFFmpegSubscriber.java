// Stand-in for RxFFmpeg (io.microshow.rxffmpeg): receives the outcome of one ffmpeg run. All
// callbacks come on the main thread.
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {
    /** The command ended with exit code 0. */
    public abstract void onFinish();

    /** @param progress percent done (0..100), or -1 when unknown; @param progressTime ms of media done */
    public abstract void onProgress(int progress, long progressTime);

    /** The run was cancelled before it ended. */
    public abstract void onCancel();

    /** @param message why the run failed; never null */
    public abstract void onError(String message);
}
