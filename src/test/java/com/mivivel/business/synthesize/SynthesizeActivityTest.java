/*
 * Tests the text entry screen that leads to speech synthesis. The user is a VIP with a bound
 * phone. Tapping done with no text only shows the empty-input toast and starts nothing. For each
 * of two texts, the screen starts the effect screen; pressing play there must produce a WAV whose
 * audio length matches what espeak-ng's en+f3 voice gives for the same text, to within 2 ms.
 */
package com.mivivel.business.synthesize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinovel.zyb.R;
import com.mivivel.business.synthesize.seteffect.SynthesizeEffectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.account.AccountHelper;
import backend.BackendServer;
import testing.Accounts;
import testing.Config;
import testing.Espeak;
import testing.Toasts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class SynthesizeActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // a VIP (the test's own call) with a bound phone: neither the paywall nor phone binding stops the text
        Accounts.signInVip(server);
        AccountHelper.setAccSms(true, "13800000009");
        Config.load();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void emptyTextOnlyShowsItsToast() {
        // The text field starts empty, so no text is entered here.
        SynthesizeActivity activity = Robolectric.buildActivity(SynthesizeActivity.class).setup().get();
        activity.findViewById(R.id.tv_done).performClick();
        assertEquals(activity.getString(R.string.synthesize_page_toast_input_empty), Toasts.latest());
        // A null next activity shows the empty text stopped the flow at the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void textsGoToTheSynthesizeScreenAndBecomeWavsOfTheirFullLength() throws Exception {
        for (String text : new String[]{"good morning", "the quick brown fox jumps over the lazy dog"}) {
            // A fresh activity is built for each text, so no state from the first text carries
            // into the second.
            SynthesizeActivity activity = Robolectric.buildActivity(SynthesizeActivity.class).setup().get();
            activity.synthesizeEditText.setText(text);
            activity.synthesizeBtn.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SynthesizeEffectActivity.class.getName(), next.getComponent().getClassName());

            SynthesizeEffectActivity effects = Robolectric.buildActivity(SynthesizeEffectActivity.class, next).setup().get();
            effects.findViewById(R.id.rcb_synthesize_play).performClick();
            Wait.until("the WAV", () -> effects.audioPath != null);
            // the first voice is espeak-ng's en+f3 in the TTS stand-in: the WAV holds all it says
            double seconds = (new File(effects.audioPath).length() - 44) / 32000.0;
            // The espeak output is read as samples at 16000 per second. The 0.002 s tolerance is
            // 32 samples, and the text serves as the message, so a failure names the case.
            assertEquals(text, Espeak.speak("en+f3", text).length / 16000.0, seconds, 0.002);
        }
    }
}
