/*
 * Tests where the splash screen sends a user. A new user must accept the agreement dialog and page
 * through the tutorial dialog; after that the welcome screen opens, the backend records an event
 * whose params contain 1001001, and the welcome start button leads to the paywall. A user who has
 * already agreed and holds a VIP expiry one day ahead sees no dialog and goes straight to the main
 * screen. A config request answered with an error still lets the splash start a screen and finish.
 * Each setup clears AppConfig.instance, so no test reuses a config object left by another.
 */
package com.mivivel.business.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.brinovel.zyb.R;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.payAhead.PayAheadActivity;
import com.mivivel.business.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.config.AppConfig;
import app.dialog.AgreementDialog;
import app.util.PrefsStore;
import backend.BackendServer;
import backend.BackendStore;
import testing.Accounts;
import testing.AppSignature;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private BackendServer backend;

    @Before
    public void start() {
        AppSignature.install();
        AppConfig.instance = null;
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Peeks first so the queue is left as it is while polling, then takes the intent with
     * getNextStartedActivity, which removes it.
     */
    private static Intent next(Activity from) {
        Wait.until("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void newUserConsentsAndGoesThroughWelcomeToThePaywall() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof AgreementDialog);
        consent.findViewById(R.id.tv_agreement_done).performClick();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        // The tutorial's page count is not fixed here, so next is clicked until the dialog stops
        // showing.
        while (tutorial.isShowing()) {
            tutorial.findViewById(R.id.tv_tutorial_next).performClick();
        }
        Intent first = next(splash);
        assertEquals(WelcomeActivity.class.getName(), first.getComponent().getClassName());
        // String.valueOf turns a record without params into "null" instead of throwing, so such
        // records simply fail the match.
        Wait.until("the new user's activation event", () -> BackendServer.records("event").stream()
                .anyMatch(e -> String.valueOf(e.getString("params")).contains("1001001")));

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, first).setup().get();
        welcome.findViewById(R.id.tv_welcome_start).performClick();
        assertEquals(PayAheadActivity.class.getName(), next(welcome).getComponent().getClassName());
    }

    @Test
    public void agreedVipUserGoesStraightToMain() {
        PrefsStore.setAgreed(true);
        BackendStore.User user = Accounts.signInNew(backend);
        // The expiry is in seconds since the epoch: now plus 86400 s, one day. For example, a
        // current time of 1,000,000 s gives 1,086,400.
        BackendServer.setVipExpiry(user.idString(), System.currentTimeMillis() / 1000 + 86400);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Because agreement was stored before the splash was built, no dialog may appear at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void configErrorStillMovesOn() {
        PrefsStore.setAgreed(true);
        Accounts.signInNew(backend);
        // Every ConfigInfo request is answered with error code 1 and the message "busy".
        backend.on("/config/ConfigInfo", true, c -> BackendServer.Reply.error(1, "busy"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The started intent is ignored; what matters is that some screen was started despite the
        // error.
        next(splash);
        assertTrue(splash.isFinishing());
    }
}
