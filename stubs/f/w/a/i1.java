// Stand-in for AgentWeb's WebViewClient (com.just.agentweb.WebViewClient), kept under the names its callers use.
package f.w.a;

import android.webkit.WebViewClient;

public class i1 extends WebViewClient {
}
