/*
 * Opens the splash ad screen for a position, against a fresh backend and account, and waits until
 * the screen finishes. It then checks where the app goes next: nowhere for one position, the
 * paywall for another.
 */
package com.mivivel.business.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivivel.business.payAhead.PayAheadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import backend.BackendServer;
import testing.Accounts;
import testing.Config;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class AdSplashActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // Resets the static AppConfig instance so that config from an earlier test does not carry
        // over into this one.
        AppConfig.instance = null;
        Accounts.signInNew(server);
        Config.load();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AdSplashActivity show(String positionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdSplashActivity.class)
                .putExtra("positionId", positionId).putExtra("description", "free trial");
        AdSplashActivity activity = Robolectric.buildActivity(AdSplashActivity.class, intent).setup().get();
        // The screen is expected to close by itself, and the helper returns only after it has.
        Wait.until("the interstitial to close", activity::isFinishing);
        return activity;
    }

    @Test
    public void interstitialBeforeTheFreeTrialReturnsToItsCaller() {
        // Position 3009 closes without starting anything, which leaves its caller in front.
        assertNull(shadowOf(show("3009")).getNextStartedActivity());
    }

    @Test
    public void interstitialElsewhereRoutesANonVipToThePaywall() {
        // Position 3001 starts the pay-ahead screen for the new account.
        Intent next = shadowOf(show("3001")).getNextStartedActivity();
        assertEquals(PayAheadActivity.class.getName(), next.getComponent().getClassName());
    }
}
