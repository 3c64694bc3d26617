/*
 * Shows the cash-out rules page in a WebView under a white top bar, or only a network-error toast
 * when no network is available.
 */
package com.mivivel.business.dub.benefit;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import app.util.NetworkHelper;
import app.util.TimeUtils;
import app.util.ToastHelper;
import app.resource.ResourceUtils;

public class CashOutRuleActivity extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        updateStatusBarWithLightMode();
        setLeftButton(R.drawable.payment_back);
        setTopBackground(R.color.colorWhite);
        setTopTitleTextColor(R.color.colorBlack);
        // Without a network, the title is not set and no page is loaded.
        if (NetworkHelper.hasNetwork()) {
            setTopTitle(ResourceUtils.getString(R.string.dub_benefit_item_02));
            webView = findViewById(R.id.wv_content);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // Caching is off, so each opening fetches the page again.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            String today = TimeUtils.getTodayCompact();
            // Today's compact date string is appended to the base URL from resources, so the
            // requested address changes from day to day.
            String url = ResourceUtils.getString(R.string.cash_out_url) + today;
            webView.loadUrl(url);
        } else {
            ToastHelper.showToastResource(R.string.voice_effects_toast_net_error);
        }
    }

    /**
     * Back runs the base class handling before dismiss is called.
     */
    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }
}
