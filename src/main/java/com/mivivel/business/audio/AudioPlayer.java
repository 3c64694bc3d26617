package com.mivivel.business.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Plays one local file or http(s) url at a time through MediaPlayer. The listener hears onStart
 * when playback begins and onCompleted(true) when it runs to its end, onCompleted(false) when it
 * fails or is stopped. Callbacks come on the main thread; a failure of a playback that a later
 * play() has already replaced is not reported.
 */
public class AudioPlayer {

    public interface OnAudioPlayerListener {
        void onStart();

        void onCompleted(boolean isCompleted);
    }

    private static final String TAG = "AudioPlayer";
    private static int nextId;

    public MediaPlayer mediaPlayer;
    public OnAudioPlayerListener listener;
    /** Id of the current playback (live, or failed and not yet reported), 0 when there is none. */
    public int mediaPlayerId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setPlayerListener(OnAudioPlayerListener listener) {
        this.listener = listener;
    }

    /** Stops what is playing, then plays path (file path or url). */
    public void play(String path) {
        if (mediaPlayer != null) {
            stop();
        }
        // a failure still waiting to be reported is superseded silently
        mediaPlayerId = 0;
        final int id = ++nextId;
        if (TextUtils.isEmpty(path)) {
            failLater(id, "empty path");
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mediaPlayerId = id;
        mp.setOnPreparedListener(p -> {
            if (id != mediaPlayerId) {
                return;
            }
            p.start();
            if (listener != null) {
                listener.onStart();
            }
        });
        mp.setOnCompletionListener(p -> {
            if (id == mediaPlayerId) {
                finish(true);
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (id == mediaPlayerId) {
                Log.w(TAG, "play error " + what + "/" + extra);
                finish(false);
            }
            return true;
        });
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            failLater(id, path + ": " + e);
        }
    }

    /** Reports a failed start after the current call, unless another play() came in between. */
    private void failLater(final int id, String why) {
        Log.w(TAG, "cannot play " + why);
        releasePlayer();
        mediaPlayerId = id;
        handler.post(() -> {
            if (id == mediaPlayerId) {
                finish(false);
            }
        });
    }

    private void finish(boolean completed) {
        releasePlayer();
        if (listener != null) {
            listener.onCompleted(completed);
        }
    }

    private void releasePlayer() {
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        mediaPlayerId = 0;
        if (mp != null) {
            try {
                if (mp.isPlaying()) {
                    mp.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
    }

    /** Stops the live playback, if any, and reports onCompleted(false). */
    public void stop() {
        if (mediaPlayerId != 0) {
            finish(false);
        }
    }

    /** Frees the player without telling the listener (for onDestroy). */
    public void release() {
        releasePlayer();
    }

    /** True from play() until the playback ends, fails or is stopped. */
    public boolean isPlaying() {
        return mediaPlayer != null;
    }

    public int getMediaPlayerId() {
        return mediaPlayer == null ? 0 : mediaPlayerId;
    }
}
