/*
 * Shows a web page in a JavaScript-enabled WebView, loading the address from the "url" extra; back
 * finishes the screen and onDestroy tears the WebView down.
 */
package com.mivivel.business.home.intimetutorial;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

/** Plays the tutorial video whose address comes in extra "url". */
public class VideoTutorialActivity extends BaseActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tutorial);
        setTopTitle(R.string.video_tutorial_title);
        setLeftButton(R.drawable.nav_back);
        webView = findViewById(R.id.wv_video_tutorial);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of in an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without the extra the page simply stays blank and no error is shown.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's internal resources; it must not be touched after this call.
        webView.destroy();
        super.onDestroy();
    }
}
