/*
 * Hosts the stamps lucky-draw web page and ties it to a rewarded video ad. onCreate builds
 * mAgentWeb inside fl_stamps and loads getUrl() with an Authorization header. It also hands
 * StampsJsBridge over under the name android_ad. When page script calls goLoadVideoAdvert, a fresh
 * adid and timeStamp are stored and StampsAdActivity is started for a result. A matching result
 * runs stampsCheck, which posts an encrypted payload to the check endpoint on a worker thread.
 * From the request callback, initAdState passes the same payload back to the page, because both
 * are built from the shared adid and timeStamp fields.
 */
package com.mivivel.business.stamps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.net.NetWork;

import app.account.AccountHelper;
import app.util.AesUtils;
import app.util.PrefsStore;
import f.w.a.c_2;
import f.w.a.i1;
import f.w.a.z0;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import com.alibaba.fastjson.JSON;

public class StampsActivity extends BaseActivity {

    /**
     * One base address feeds both the page URL and the check URL, and each of those appends the
     * user id as the uid query value.
     */
    public static final String HTTP_HEADER = "https://lucky.service.example";
    public static final String STAMPS = HTTP_HEADER + "/?uid=";
    public static final String STAMPS_CHECK = HTTP_HEADER + "/api/luckdraw/check?uid=";
    public static final String TAG = "==测试Stamps==";

    /**
     * AD_REWARD_RESULT_CODE must stay equal to the 1002 that StampsAdActivity passes to setResult,
     * or onActivityResult never starts the reward check.
     */
    public static final int AD_REWARD_REQUEST_CODE = 1001;
    public static final int AD_REWARD_RESULT_CODE = 1002;

    public FrameLayout rlStamps;
    public c_2 mAgentWeb;
    /**
     * adid and timeStamp identify one ad viewing: they are written before the ad starts and read
     * again by both stampsCheck and initAdState.
     */
    public String adid = "";
    public long timeStamp;

    /**
     * An inner class, so that goLoadVideoAdvert can overwrite the outer activity's adid and
     * timeStamp directly.
     */
    public class StampsJsBridge {

        public Activity activity;

        public StampsJsBridge(c_2 agentWeb, Activity activity) {
            this.activity = activity;
        }

        /**
         * The JavascriptInterface annotation lets page script call this. Each call makes a new
         * adid and timeStamp, so every viewing carries its own payload.
         */
        @JavascriptInterface
        public void goLoadVideoAdvert() {
            adid = UUID.randomUUID().toString();
            timeStamp = System.currentTimeMillis();
            Intent intent = new Intent(activity, StampsAdActivity.class);
            activity.startActivityForResult(intent, AD_REWARD_REQUEST_CODE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result skips the check; for example, the ad screen leaves the default
        // cancelled result when no reward was verified.
        if (requestCode == AD_REWARD_REQUEST_CODE && resultCode == AD_REWARD_RESULT_CODE) {
            stampsCheck();
        }
    }

    private void stampsCheck() {
        //广告观看关闭之后再次访问接口确认奖励
        Runnable checkTask = new Runnable() {
            // The reward flag is turned on before the request, so initAdState, reached from the
            // response callback, finds it on and forwards the payload.
            @Override
            public void run() {
                //设置广告观看完毕
                PrefsStore.setStampsReward(true);
                //访问网络
                String userId = AccountHelper.getUserId();
                Map<String, String> params = new HashMap<>();
                try {
                    // The plain text is adid, user id and timeStamp joined by commas, encrypted
                    // with the short user id as key and then encoded. If either step throws,
                    // params stays empty and the body sent is {}.
                    String res = AesUtils.encode(AesUtils.encrypt(adid + ","
                            + userId + ","
                            + timeStamp, AccountHelper.getShortUserId()));
                    params.put("scret", res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = NetWork.getStampsLastUrl(STAMPS_CHECK + userId, false);
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                // The response is not inspected: whenever callback b is invoked, initAdState runs.
                f.y.a.a.<String>b(url)
                        .a(2)
                        .a(JSON.toJSONString(params), mediaType)
                        .execute(new f.y.a.d.d_2() {

                            @Override
                            public void b(f.y.a.j.d_2<String> response) {
                                initAdState();
                            }
                        });
            }
        };
        // The check runs on a new thread instead of the caller's thread.
        new Thread(checkTask).start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamps);
        updateStatusBarWithLightMode();
        setLeftButton(R.drawable.payment_back);
        setTopTitle(R.string.stamps_headline);
        setTopBackground(R.color.colorWhite);
        setTopTitleTextColor(R.color.black);
        rlStamps = (FrameLayout) findViewById(R.id.fl_stamps);
        c_2.c_3 builder =
                c_2.a(this)
                        .a(this.rlStamps, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT))
                        .a();
        builder.a(mWebChromeClient);
        builder.a(mWebViewClient);
        // The header value is the account type, a space, then the access token, and it is supplied
        // together with getUrl().
        builder.a(getUrl(), "Authorization", AccountHelper.getAccountType() + " " + AccountHelper.getAccessToken());
        c_2.f_2 holder = builder.a();
        holder.a();
        mAgentWeb = holder.a(getUrl());
        mAgentWeb.i().a("android_ad", new StampsJsBridge(mAgentWeb, this));
        // These set adid and timeStamp once at start, so the fields hold values even before the
        // page asks for an ad.
        adid = UUID.randomUUID().toString();
        timeStamp = System.currentTimeMillis();
    }

    private void initAdState() {
        //广告观看完毕，获得奖励
        boolean isReward = PrefsStore.isStampsRewardOn();
        // Nothing happens unless the stored flag is on. After the payload goes to mAgentWeb.h()
        // under the name adCallback, the flag is cleared, so a repeated callback sends nothing.
        if (isReward) {
            Map<String, String> params = new HashMap<>();
            try {
                String res = AesUtils.encode(AesUtils.encrypt(adid + ","
                        + AccountHelper.getUserId() + ","
                        + timeStamp, AccountHelper.getShortUserId()));
                params.put("scret", res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAgentWeb.h().a("adCallback", JSON.toJSONString(params));
            PrefsStore.setStampsReward(false);
        }
    }

    public String getUrl() {
        // getUrl passes true here, while stampsCheck passes false for the check address.
        return NetWork.getStampsLastUrl(STAMPS + AccountHelper.getUserId() , true);
    }

    public i1 mWebViewClient = new i1() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame errors count, and only those whose URL equals the one the view
            // currently shows reach the base handler. Other main-frame errors are dropped
            // silently.
            if (request.isForMainFrame()) {
                if (!request.getUrl().toString().equals(view.getUrl())) {

                } else {
                    super.onReceivedError(view, request, error);
                }
            }
        }
    };

    public z0 mWebChromeClient = new z0() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's title replaces the stamps headline that onCreate set.
            setTopTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    public void onPause() {
        // Each lifecycle step is forwarded to the object from mAgentWeb.m() before the base class
        // handles it.
        mAgentWeb.m().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mAgentWeb.m().onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        mAgentWeb.m().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when mAgentWeb.a() returns false; a true result keeps it open.
        if (!mAgentWeb.a()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When mAgentWeb.a(keyCode, event) returns true, the key is consumed here and the activity
        // never sees it.
        if (mAgentWeb.a(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
