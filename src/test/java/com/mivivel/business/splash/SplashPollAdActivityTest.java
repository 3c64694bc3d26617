/*
 * Tests the splash ad screen's move from one ad network to another. The screen is built with no
 * active network, so Baidu's splash is requested first. The network is then restored and the main
 * looper runs for twice SplashAD.FETCH_MS. After that the stage is 3, the reload count is 2, a GDT
 * ad view sits in the ad container and no screen has been started. A further SplashAD.DISPLAY_MS
 * lets the ad end, and the paywall is started. Setup starts the backend, clears the cached
 * AppConfig, signs in a new account and loads config, in that order.
 */
package com.mivivel.business.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.brinovel.zyb.R;
import com.mivivel.business.payAhead.PayAheadActivity;
import com.qq.e.ads.splash.SplashAD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import backend.BackendServer;
import testing.Accounts;
import testing.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashPollAdActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppConfig.instance = null;
        Accounts.signInNew(server);
        Config.load();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void failedLoadIsRetriedOnTheOtherNetworkWhoseAdShowsAndClosesOnward() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The original network info is kept so it can be restored; building the screen with none
        // is what the test relies on for the first load to fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashPollAdActivity screen = Robolectric.buildActivity(SplashPollAdActivity.class).setup().get();
        assertNotNull("Baidu's splash is asked first", screen.bdSplashAd);
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // idleMainLooper advances Robolectric's clock by the given time and runs the main-thread
        // tasks that fall due, here two fetch periods.
        ShadowLooper.idleMainLooper(2 * SplashAD.FETCH_MS, TimeUnit.MILLISECONDS);
        assertEquals("the failure moved the stage on to GDT", 3, screen.adType);
        assertEquals(2, screen.reloadCount);
        assertNotNull(screen.gdtSplashAD);
        assertEquals("GDT's ad is on screen", 1, ((ViewGroup) screen.findViewById(R.id.fl_ad_container)).getChildCount());
        // While the GDT ad is showing, nothing has moved on yet.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Only after the display time has passed does the paywall start appear in the queue.
        ShadowLooper.idleMainLooper(SplashAD.DISPLAY_MS, TimeUnit.MILLISECONDS);
        assertEquals(PayAheadActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
