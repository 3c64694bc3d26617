// Stand-in for AgentWeb's WebChromeClient (com.just.agentweb.WebChromeClient), kept under the names its callers use.
package f.w.a;

import android.webkit.WebChromeClient;

public class z0 extends WebChromeClient {
}
