/*
 * Robolectric tests of the floating window against a local backend restarted for each test. They
 * enable it from settings once overlay and recording permissions are granted, check it offers the
 * effect chosen in the effects settings, and check a saved effect is applied to each new
 * recording. FloatService is a shared instance across tests, so setUp clears it and resets the
 * static effect index; inWindow checks the shadow window manager's added views to tell whether a
 * view is really shown. The panel is reached by tapping the float button, after which the
 * service's originalView is read.
 */
package com.mivivel.business.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.floatwindow.FloatViewSetting.FloatViewEffectsActivity;
import com.mivivel.business.floatwindow.FloatViewSetting.FloatViewSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import app.account.AccountHelper;
import app.floatwindow.effect.VoiceEffectManager;
import app.util.PrefsStore;
import app.voice.effect.SampledVoiceEffect;
import app.voice.effect.VoiceEffect;
import backend.BackendServer;
import testing.Accounts;
import testing.Config;
import testing.Microphone;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = BackendServer.start();
        Accounts.signInNew(server);
        // a user past the consent dialog: the app has started its SDKs (MMKV among them)
        PrefsStore.setAgreed(true);
        // Starts the app's SDKs as after consent, so code relying on them works in the test.
        MainApplication.getInstance().initSdks();
        // Static state outlives a test, so the service and the panel's effect index are reset
        // before each one.
        FloatService.instance = null;
        FloatOriginalOperationView.effectIndex = 0;
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    private boolean inWindow(Object view) {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // A null view counts as not shown; otherwise the view must be among those the window
        // manager holds.
        return view != null && wm.getViews().contains(view);
    }

    @Test
    public void theFloatWindowShowsOnceTheOverlayIsGranted() {
        FloatViewSettingActivity activity = Robolectric.buildActivity(FloatViewSettingActivity.class).setup().get();
        activity.lvFloatSetting.getChildAt(0).findViewById(R.id.sw_mine_item_switch).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Tapping the switch without the permissions only asks: no float view exists yet.
        assertNull("no window without the permission", FloatService.getInstance().floatView);

        // the user allows drawing over other apps and recording in the system's screens
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.SYSTEM_ALERT_WINDOW);
        ask.findViewById(R.id.yes).performClick();
        // The window appears asynchronously after the confirm tap, so it is polled for; the
        // preference and the switch row must then both be on.
        Wait.until("the float window", () -> inWindow(FloatService.getInstance().floatView));
        assertTrue(PrefsStore.isFloatWindowEnabled());
        assertTrue(FloatViewSettingActivity.adapter.getItem(0).isSwitchOn());
    }

    @Test
    public void aChosenEffectIsOfferedByTheFloatWindow() {
        Config.load();
        FloatViewEffectsActivity settings = Robolectric.buildActivity(FloatViewEffectsActivity.class).setup().get();
        GridView grid = settings.findViewById(R.id.gv_float_view_setting_effect);
        int pos = 0;
        // Stops at the first effect whose isAvailable() is false, which becomes the chosen one.
        while (((VoiceEffect) grid.getAdapter().getItem(pos)).isAvailable()) {
            pos++; // effects a free user may pick (the others ask for VIP)
        }
        VoiceEffect chosen = (VoiceEffect) grid.getAdapter().getItem(pos);
        // The chosen effect is not playing before the tap.
        assertFalse(chosen.isPlaying());
        grid.performItemClick(null, pos, pos);
        settings.finish();

        FloatService.getInstance().showWindow(app);
        FloatService.getInstance().floatView.floatButton.performClick();
        FloatOriginalOperationView panel = FloatService.getInstance().originalView;
        assertTrue(inWindow(panel));
        // Tapping the effect label shows the chosen effect's name, and the service's current
        // effect carries the same name.
        panel.findViewById(R.id.tv_float_effect_change).performClick();
        assertEquals(chosen.getName(), ((TextView) panel.findViewById(R.id.tv_float_effect_change)).getText().toString());
        assertEquals(chosen.getName(), FloatService.getInstance().currentEffect.getName());
    }

    @Test
    public void aSecondRecordingIsSentWithTheEffectInsteadOfTheFirst() {
        // the microphone gives 0.5 s of a 220 Hz tone (16 kHz) per recording
        short[] tone = Microphone.tone();
        AtomicInteger given = Microphone.give(tone);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Config.load();
        AccountHelper.setAccSms(true, "13800000000"); // a user with a bound phone may record
        // Loads the effect list and saves the first pitch-and-tempo effect found as the one the
        // float window uses.
        VoiceEffectManager settings = new VoiceEffectManager(app);
        settings.initEffects();
        for (VoiceEffect e : settings.getCachedEffects()) {
            if (e instanceof SampledVoiceEffect) {
                VoiceEffectManager.saveEffect(e, false); // a pitch and tempo effect
                break;
            }
        }
        FloatService service = FloatService.getInstance();
        service.showWindow(app);
        service.floatView.floatButton.performClick();
        FloatOriginalOperationView panel = service.originalView;
        panel.findViewById(R.id.tv_float_effect_change).performClick();

        String first = null;
        for (int take = 0; take < 2; take++) {
            // Reset per take so the wait below sees this take's tone fully handed out before
            // recording stops.
            given.set(0);
            panel.findViewById(R.id.rl_float_start_record).performClick();
            Wait.until("the recording", () -> given.get() == tone.length);
            panel.findViewById(R.id.rl_float_stop_record).performClick();
            // Read now so the waits below follow this take's file.
            String recording = service.recordName;
            Wait.until("the recorded file", () -> new File(AudioFileManager.getRecodeFilePathWithExtension(recording)).exists());
            panel.findViewById(R.id.rl_float_play_record).performClick();
            // Playing applies the saved effect; the path must contain this take's name, lie in the
            // processing directory and differ from the first take's, so the second recording is
            // not played as the first.
            Wait.until("the recording with the effect", () -> service.currentPath != null && service.currentPath.contains(recording));
            assertTrue(service.currentPath.startsWith(AudioFileManager.getProcessDir()));
            assertFalse(service.currentPath.equals(first));
            first = service.currentPath;
            // Taps back before the next take starts recording.
            panel.findViewById(R.id.tv_float_back).performClick();
        }
    }
}
