// Stand-in for AgentWeb (com.just.agentweb.AgentWeb): a plain WebView holder, kept under the obfuscated
// names its callers use: a(Activity)=with, builder a(parent, params)=setAgentWebParent,
// a()=useDefaultIndicator, a(client)=setWebChromeClient / setWebViewClient,
// a(url, name, value)=additionalHttpHeader, a()=createAgentWeb, then a()=ready and a(url)=go;
// i()=getJsInterfaceHolder, h()=getJsAccessEntrace, m()=getWebLifeCycle.
package f.w.a;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    public final WebView webView;
    public final Map<String, Map<String, String>> headers;

    c_2(WebView webView, Map<String, Map<String, String>> headers) {
        this.webView = webView;
        this.headers = headers;
    }

    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }

    public WebView getWebView() {
        return webView;
    }

    /** getJsInterfaceHolder */
    public g_2 i() {
        return new g_2(webView);
    }

    /** getJsAccessEntrace */
    public h_2 h() {
        return new h_2(webView);
    }

    /** getWebLifeCycle */
    public l_2 m() {
        return new l_2(webView);
    }

    /** back(): goes back in the page history when it can. */
    public boolean a() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** handleKeyEvent: the back key goes back in the page history when it can. */
    public boolean a(int keyCode, android.view.KeyEvent event) {
        return keyCode == android.view.KeyEvent.KEYCODE_BACK && a();
    }

    public static class b_2 {
        final Activity activity;

        b_2(Activity activity) {
            this.activity = activity;
        }

        public e_2 a(ViewGroup parent, ViewGroup.LayoutParams params) {
            return new e_2(new c_3(activity, parent, params));
        }
    }

    public static class e_2 {
        final c_3 builder;

        e_2(c_3 builder) {
            this.builder = builder;
        }

        /** useDefaultIndicator */
        public c_3 a() {
            // useDefaultIndicator adds nothing in this stub and returns the builder as it is, so
            // no loading bar is drawn; AgentWeb's default indicator shows a progress bar over the
            // page while it loads.
            return builder;
        }
    }

    public static class c_3 {
        final Activity activity;
        final ViewGroup parent;
        final ViewGroup.LayoutParams params;
        WebChromeClient chromeClient;
        WebViewClient viewClient;
        final Map<String, Map<String, String>> headers = new HashMap<>();

        c_3(Activity activity, ViewGroup parent, ViewGroup.LayoutParams params) {
            this.activity = activity;
            this.parent = parent;
            this.params = params;
        }

        public c_3 a(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public c_3 a(WebViewClient client) {
            viewClient = client;
            return this;
        }

        /** additionalHttpHeader(url, name, value): sent with every load of that url. */
        public c_3 a(String url, String name, String value) {
            Map<String, String> h = headers.get(url);
            if (h == null) {
                headers.put(url, h = new HashMap<>());
            }
            h.put(name, value);
            return this;
        }

        /** createAgentWeb */
        @SuppressLint("SetJavaScriptEnabled")
        public f_2 a() {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            if (chromeClient != null) {
                webView.setWebChromeClient(chromeClient);
            }
            webView.setWebViewClient(viewClient != null ? viewClient : new WebViewClient());
            parent.addView(webView, params);
            return new f_2(new c_2(webView, headers));
        }
    }

    public static class f_2 {
        final c_2 agentWeb;

        f_2(c_2 agentWeb) {
            this.agentWeb = agentWeb;
        }

        /** ready */
        public f_2 a() {
            return this;
        }

        /** go(url) */
        public c_2 a(String url) {
            Map<String, String> h = agentWeb.headers.get(url);
            if (h == null) {
                agentWeb.webView.loadUrl(url);
            } else {
                agentWeb.webView.loadUrl(url, h);
            }
            return agentWeb;
        }
    }

    public static class g_2 {
        final WebView webView;

        g_2(WebView webView) {
            this.webView = webView;
        }

        /** addJavaObject */
        @SuppressLint("JavascriptInterface")
        public g_2 a(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public static class h_2 {
        final WebView webView;

        h_2(WebView webView) {
            this.webView = webView;
        }

        /** quickCallJs(function, params...) */
        public void a(String function, String... params) {
            StringBuilder js = new StringBuilder("javascript:").append(function).append('(');
            for (int i = 0; i < params.length; i++) {
                js.append(i == 0 ? "" : ",").append('\'').append(params[i].replace("'", "\\'")).append('\'');
            }
            webView.loadUrl(js.append(')').toString());
        }
    }

    public static class l_2 {
        final WebView webView;

        l_2(WebView webView) {
            this.webView = webView;
        }

        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            webView.destroy();
        }
    }
}
