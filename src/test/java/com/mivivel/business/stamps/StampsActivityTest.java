package com.mivivel.business.stamps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brinovel.zyb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import app.account.AccountHelper;
import app.account.AppInfo;
import app.account.AppInfoHelper;

@RunWith(RobolectricTestRunner.class)
public class StampsActivityTest {

    @Test
    public void loadsTheDrawPageForTheAccountAndOpensTheAdForThePage() throws Exception {
        AccountHelper.setAccountType("Bearer");
        AccountHelper.setAccessToken("tok-1");
        AccountHelper.setUserId("12345678");
        StampsActivity activity = Robolectric.buildActivity(StampsActivity.class).setup().get();

        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.fl_stamps)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        AppInfo info = AppInfoHelper.getAppInfo();
        assertEquals("https://lucky.service.example/?uid=12345678&av=" + info.versionName
                + "&bundleid=" + info.packageName + "&c=" + info.channel, shadow.getLastLoadedUrl());
        assertEquals("Bearer tok-1", shadow.getLastAdditionalHttpHeaders().get("Authorization"));

        Object bridge = shadow.getJavascriptInterface("android_ad");
        bridge.getClass().getMethod("goLoadVideoAdvert").invoke(bridge);
        ShadowActivity.IntentForResult ad = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StampsAdActivity.class.getName(), ad.intent.getComponent().getClassName());
        assertEquals(StampsActivity.AD_REWARD_REQUEST_CODE, ad.requestCode);
    }
}
