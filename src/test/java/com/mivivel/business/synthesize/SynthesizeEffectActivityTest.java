/*
 * Exercises the voice-effect screen, which turns the text in its "syn" extra into a WAV file. One
 * test logs in, fetches and applies the config, presses play, and expects a file named with the
 * effect manager's base name and index 0 that holds over half a second of audio. Another, as a new
 * free user, picks the locked voice at position 3 and expects the reward ad screen instead of
 * audio; after the ad closes, a second pick starts nothing and yields the index 3 file. A third
 * clears the API key and expects the not-initialised toast and no audio. Setup gives the installed
 * package one signature.
 */
package com.mivivel.business.synthesize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseItem;
import com.mivivel.business.synthesize.seteffect.SynthesizeEffectActivity;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.data.items.ConfigItem;
import com.mivivel.net.NetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import backend.BackendServer;
import testing.Accounts;
import testing.Config;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class SynthesizeEffectActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start();
        // an installed app is signed; the request signature reads the certificate
        android.app.Application app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo gives the stored package info itself, so setting
        // signatures here changes what later package manager lookups return.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Builds the effect screen through create, start and resume, with the text passed in the "syn"
     * extra.
     */
    private SynthesizeEffectActivity open(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SynthesizeEffectActivity.class).putExtra("syn", text);
        return Robolectric.buildActivity(SynthesizeEffectActivity.class, intent).setup().get();
    }

    /**
     * Searches depth-first, in child order, and returns the first TextView's text or null. For
     * example, a toast view that is a layout holding one TextView yields that text.
     */
    private static CharSequence text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        // The instanceof check sits in the loop condition, so a view that is neither a TextView
        // nor a group ends the search at once with null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CharSequence t = text(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void textBecomesAWavInTheChosenVoice() {
        AtomicBoolean loggedIn = new AtomicBoolean();
        NetWork.requestUserInfo(() -> loggedIn.set(true));
        Wait.until("login", loggedIn::get);
        AtomicReference<BaseItem> config = new AtomicReference<>();
        NetWork.getConfig(new TaskCallback<BaseItem>() {
            public void onSuccess(BaseItem item) {
                config.set(item);
            }

            public void onFailed(Exception e) {
                throw new AssertionError(e);
            }
        });
        Wait.until("config", () -> config.get() != null);
        // The config's data string is parsed as a ConfigItem and installed, so the screen sees the
        // fetched settings.
        AppConfig.getInstance().setConfigItem(JSON.parseObject(config.get().getData(), ConfigItem.class));

        SynthesizeEffectActivity activity = open("hello from the voice changer");
        activity.findViewById(R.id.rcb_synthesize_play).performClick();
        Wait.until("the WAV", () -> activity.audioPath != null);
        // Index 0 in the file name is the voice played by the play button.
        assertTrue(activity.audioPath.endsWith(activity.effectManager.getBaseName() + "0.wav"));
        // 16000 bytes after the 44-byte header is 8000 16-bit samples, which is half a second at
        // 16 kHz.
        assertTrue("over half a second of 16 kHz speech", new File(activity.audioPath).length() > 44 + 16000);
    }

    @Test
    public void aLockedVoiceSynthesizesForAFreeUserOnlyAfterTheRewardAd() {
        Accounts.signInNew(backend);
        Config.load();
        SynthesizeEffectActivity activity = open("hello from the voice changer");
        // position 3, the emotional male voice, is locked for a free user
        Runnable pickLockedVoice = () -> activity.<RecyclerView>findViewById(R.id.rv_synthesize_effects)
                .findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rl_item).performClick();
        // The Runnable looks the row up again each time it runs; findViewHolderForAdapterPosition
        // gives null if position 3 is not laid out, and the call would then throw.
        pickLockedVoice.run();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(SynthesizeAdActivity.class.getName(), ad.getComponent().getClassName());
        // Picking the locked voice starts the ad and produces no audio yet.
        assertEquals(null, activity.audioPath);

        SynthesizeAdActivity watched = Robolectric.buildActivity(SynthesizeAdActivity.class, ad).setup().get();
        Wait.until("the reward ad to close", watched::isFinishing);
        // The same pick after the ad has closed must go straight to synthesis, starting no
        // activity.
        pickLockedVoice.run();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        Wait.until("the WAV", () -> activity.audioPath != null);
        assertTrue(activity.audioPath.endsWith(activity.effectManager.getBaseName() + "3.wav"));
    }

    @Test
    public void withoutTheSpeechKeysTheFailureIsShown() {
        // With no API key the synthesis cannot start, and the screen is expected to report it with
        // a toast.
        AppConfig.getInstance().apiKey = null;
        SynthesizeEffectActivity activity = open("hello");
        activity.findViewById(R.id.rcb_synthesize_play).performClick();
        String expected = activity.getString(R.string.toast_ai_not_initial);
        // The toast's view is a layout, so its text is found by walking the tree, and the test
        // polls until it matches.
        Wait.until("the toast", () -> ShadowToast.getLatestToast() != null && expected.equals(text(ShadowToast.getLatestToast().getView())));
        assertEquals(null, activity.audioPath);
    }
}
