/*
 * Checks the stamps web page for a signed-in new account. The WebView inside fl_stamps must load
 * the lucky service URL with the uid, version name, package name and channel, and send the access
 * token as a Bearer Authorization header. The test then calls goLoadVideoAdvert on the android_ad
 * JavaScript bridge, runs the reward ad activity from the captured intent, and hands its result
 * code back to the stamps activity. Finally the page must receive adCallback with the ad id, uid
 * and timestamp joined by commas, encrypted with the short user id and then encoded.
 */
package com.mivivel.business.stamps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brinovel.zyb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import app.account.AccountHelper;
import app.account.AppInfo;
import app.account.AppInfoHelper;
import app.util.AesUtils;
import backend.BackendServer;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class StampsActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void drawPageOfTheAccountGetsItsAdCallbackAfterTheRewardAd() throws Exception {
        String uid = Accounts.signInNew(server).idString();
        StampsActivity activity = Robolectric.buildActivity(StampsActivity.class).setup().get();

        // The WebView is taken as the first child of the fl_stamps container.
        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.fl_stamps)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        AppInfo info = AppInfoHelper.getAppInfo();
        assertEquals("https://lucky.service.example/?uid=" + uid + "&av=" + info.versionName
                + "&bundleid=" + info.packageName + "&c=" + info.channel, shadow.getLastLoadedUrl());
        assertEquals("Bearer " + AccountHelper.getAccessToken(), shadow.getLastAdditionalHttpHeaders().get("Authorization"));

        Object bridge = shadow.getJavascriptInterface("android_ad");
        // The bridge is called by reflection because its class is not visible to the test;
        // getMethod finds only public methods.
        bridge.getClass().getMethod("goLoadVideoAdvert").invoke(bridge);
        ShadowActivity.IntentForResult ad = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StampsAdActivity.class.getName(), ad.intent.getComponent().getClassName());
        // The request code must match, so that the result delivered below is routed to the
        // reward-ad branch.
        assertEquals(StampsActivity.AD_REWARD_REQUEST_CODE, ad.requestCode);

        StampsAdActivity watched = Robolectric.buildActivity(StampsAdActivity.class, ad.intent).setup().get();
        Wait.until("the reward ad to close", watched::isFinishing);
        // receiveResult delivers the ad screen's result code to the stamps activity, as
        // onActivityResult would receive it, with no data intent.
        shadowOf(activity).receiveResult(ad.intent, shadowOf(watched).getResultCode(), null);
        // after the backend's check the page hears adCallback with the ad sealed by the user's short id
        String scret = AesUtils.encode(AesUtils.encrypt(activity.adid + "," + uid + "," + activity.timeStamp,
                AccountHelper.getShortUserId()));
        // The sealed string is built the same way the page's callback should be: adid "a1", uid
        // "42" and timeStamp "100" give the plaintext "a1,42,100" before encryption. The test
        // polls until the last loaded URL is exactly that javascript: call.
        Wait.until("the ad callback", () -> ("javascript:adCallback('{\"scret\":\"" + scret + "\"}')").equals(shadow.getLastLoadedUrl()));
    }
}
