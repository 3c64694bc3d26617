/*
 * Checks that the paywall's free-trial button starts the free-experience screen, and that this
 * screen lists at least one effect to try. Before each test the backend starts, a new account
 * signs in, and Robolectric's shadow media reader and player are told about the video.mp4 file in
 * the files directory. That gives the paywall's video a size and a duration without a real
 * decoder. The backend is stopped after each test.
 */
package com.mivivel.business.payAhead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.brinovel.zyb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import backend.BackendServer;
import testing.Accounts;

@RunWith(RobolectricTestRunner.class)
public class PayAheadActivityTest {
    private BackendServer backend;

    @Before
    public void start() {
        backend = BackendServer.start();
        Accounts.signInNew(backend);
        // The bundled paywall video's size, as a device's media reader would give it.
        DataSource video = DataSource.toDataSource(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "video.mp4").getAbsolutePath());
        // Width and height are registered as strings, the form
        // MediaMetadataRetriever.extractMetadata returns them in: 320 by 180.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
        // MediaInfo(1000, 0) gives the shadow player a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(video, new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void freeTrialOpensTheFreeExperienceScreen() {
        PayAheadActivity paywall = Robolectric.buildActivity(PayAheadActivity.class).setup().get();
        paywall.findViewById(R.id.tv_free_experience).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities;
        // it would be null if the click started nothing, and the next line would then throw.
        Intent next = shadowOf(paywall).getNextStartedActivity();
        assertEquals(FreeExperienceActivity.class.getName(), next.getComponent().getClassName());

        // The captured intent is handed on, so the trial screen gets whatever extras the paywall
        // put on it.
        FreeExperienceActivity trial = Robolectric.buildActivity(FreeExperienceActivity.class, next).setup().get();
        assertTrue("effects to try", trial.adapter.getItemCount() > 0);
    }
}
