package com.mivivel.business.autosend;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.mivivel.business.audio.AudioPlayer;

import app.dub.fentatro.FentaTroVoicePresenter;

/**
 * Sends a voice into the chat app that was just launched: it plays the file (extra "filepath")
 * through the speaker while the chat's voice recorder listens, then stops. A pack voice (extra
 * "voiceId") played to its end closes the track its send tap opened (activateTrack(1)). The app's
 * own recording start stops it at once.
 */
public class AutoSendService extends Service {
    private static AudioPlayer player;

    /** Called when the app starts recording itself: the auto-send playback must not be heard. */
    public static void onRecordStart() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String filePath = intent == null ? null : intent.getStringExtra("filepath");
        int voiceId = intent == null ? 0 : intent.getIntExtra("voiceId", 0);
        if (filePath == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (player == null) {
            player = new AudioPlayer();
        }
        player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(boolean natural) {
                if (natural && voiceId != 0) {
                    new FentaTroVoicePresenter(AutoSendService.this).activateTrackCallback(1, voiceId, () -> {});
                }
                stopSelf(startId);
            }
        });
        player.play(filePath);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
