/*
 * Robolectric tests of the voice effects screen against a local backend restarted for each test,
 * with a new user signed in and recording permission granted. A scripted microphone feeds the
 * recordings; tests tap the record button to start and again to stop, tap an effect in the male
 * grid, then wait until the screen's current audio file lies in the processing directory, which
 * marks an applied effect. They cover saving to the favourites list, effects on the bundled sample
 * when nothing was recorded, and speech resynthesis in a chosen voice.
 */
package com.mivivel.business.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.brinovel.zyb.R;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.TransPCMHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import app.mine.favorite.FavoriteList;
import backend.BackendServer;
import testing.Accounts;
import testing.Config;
import testing.Espeak;
import testing.Microphone;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class VoiceEffectsActivityTest {
    private BackendServer server;
    /**
     * Counter from Microphone.give; tests compare it with the sample count to know when the whole
     * input has been read.
     */
    private AtomicInteger given;

    @Before
    public void setUp() {
        server = BackendServer.start();
        Accounts.signInNew(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric's player knows no file by itself: every file plays for half a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() {
        // Removes the scripted microphone source so it cannot carry into the next test.
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void aRecordedVoiceWithAnEffectIsSavedToMyVoices() throws Exception {
        given = Microphone.give(Microphone.tone());
        VoiceEffectsActivity activity = Robolectric.buildActivity(VoiceEffectsActivity.class).setup().get();
        activity.rcbRecordEffects.performClick();
        // Records for about 300 ms of real time before the second tap stops recording.
        Thread.sleep(300);
        activity.rcbRecordEffects.performClick();
        Wait.until("the recording", () -> activity.initialFileName != null);

        // male grid, position 5: "remaining man" (tempo 35, pitch 25), free to use
        activity.maleView.scrollToPosition(5);
        // Runs pending main-thread work so the scrolled grid binds position 5 before its view
        // holder is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        activity.maleView.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.rl_item).performClick();
        Wait.until("the effect", () -> activity.currentSelectedAudioFile != null
                && activity.currentSelectedAudioFile.startsWith(AudioFileManager.getProcessDir()));

        // Saving asks for a name; "deep voice" is stored as deepvoice.wav, as the assertion below
        // shows.
        activity.btnSave.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("deep voice");
        dialog.findViewById(R.id.tv_yes).performClick();

        FavoriteList favorites = new FavoriteList(activity);
        assertEquals(1, favorites.getVoices().size());
        assertEquals("deepvoice.wav", favorites.getVoices().get(0).getName());
        File saved = new File(favorites.getVoicePath(favorites.getVoices().get(0)));
        // the effect's tempo change gives another length than the 0.5 s recording (44 + 16000 bytes)
        assertTrue(saved.length() > 44 && saved.length() != 44 + 16000);
    }

    @Test
    public void withoutARecordingAnEffectChangesTheBundledMp3Voice() throws Exception {
        VoiceEffectsActivity activity = Robolectric.buildActivity(VoiceEffectsActivity.class).setup().get();
        // male grid, position 5: "remaining man"; its sample default_voice.mp3 is decoded first
        activity.maleView.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        activity.maleView.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.rl_item).performClick();
        Wait.until("the effect", () -> activity.currentSelectedAudioFile != null
                && activity.currentSelectedAudioFile.startsWith(AudioFileManager.getProcessDir()));
        // The decoded effect output must hold more than 8000 values.
        assertTrue(TransPCMHandler.decode(activity.currentSelectedAudioFile).length > 8000);
    }

    @Test
    public void aRecordedSentenceIsRecognisedAndResynthesisedInTheChosenVoice() throws Exception {
        Config.load(); // the speech keys
        short[] sentence = Espeak.speak("en", "how are you");
        given = Microphone.give(sentence);
        VoiceEffectsActivity activity = Robolectric.buildActivity(VoiceEffectsActivity.class).setup().get();
        activity.rcbRecordEffects.performClick();
        // Recording stops only after every sample of the sentence has been handed out, so the
        // whole sentence is recorded.
        Wait.until("the sentence to be said", () -> given.get() == sentence.length);
        activity.rcbRecordEffects.performClick();
        Wait.until("the recording", () -> activity.initialFileName != null);

        // male grid, position 1: the ordinary male voice (TTS speaker 1), free to use; it speaks
        // again what the backend's recogniser heard
        activity.maleView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item).performClick();
        // The resynthesised voice is expected at the recording path for initialFileName with "1"
        // appended, and must exceed a 44-byte header plus 8000 bytes.
        String resynthesised = AudioFileManager.getRecodeFilePathWithExtension(activity.initialFileName + "1");
        Wait.until("the resynthesised voice", () -> resynthesised.equals(activity.currentSelectedAudioFile));
        assertTrue(new File(resynthesised).length() > 44 + 8000);
    }
}
