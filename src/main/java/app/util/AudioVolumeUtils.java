/*
 * Reads and sets the music stream volume through an AudioManager fetched from the application's
 * base context on each call.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.mivivel.base.BaseApplication;

/**
 * 系统音量帮助类
 */
public class AudioVolumeUtils {

    public static AudioManager getAudioManager() {
        AudioManager audioManager =
                (AudioManager) BaseApplication.getInstance().getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager;
    }

    public static int getMaxVolume() {
        return getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * volume is a stream index from 0 to getMaxVolume(); flags are AudioManager flags passed
     * straight through.
     */
    public static void setVolume(int volume, int flags) {
        Log.d("AudioUtils", "set volume " + volume);
        getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, flags);
    }
}
