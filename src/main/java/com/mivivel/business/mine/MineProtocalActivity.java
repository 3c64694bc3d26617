/*
 * Shows the page from the "url" extra in a JavaScript-enabled WebView, under the title from the
 * "title" extra; back calls dismiss. FeedbackActivity and MineComplaintActivity reuse it
 * unchanged.
 */
package com.mivivel.business.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

/** A web page: extras "url" (the page) and "title" (the title bar). */
public class MineProtocalActivity extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_web);
        setLeftButton(R.drawable.nav_back);
        String title = getIntent().getStringExtra("title");
        // A missing title gives an empty title bar rather than passing null on.
        setTopTitle(title == null ? "" : title);
        webView = findViewById(R.id.wv_mine_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no url the WebView stays empty.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onLeftClick(View v) {
        dismiss();
    }
}
