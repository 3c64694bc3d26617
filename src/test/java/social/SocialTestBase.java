package social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import app.account.AccountHelper;
import backend.BackendServer;
import com.mivivel.net.NetWork;
import testing.Wait;

/** Starts the backend stand-in and logs a new user in. */
public abstract class SocialTestBase {
    protected BackendServer backend;
    protected long me;

    @Before
    public void login() {
        // NetWork's device map carries the signing certificate's SHA1 (AppInfoHelper): give the
        // test package one, as an installed app has.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        backend = BackendServer.start();
        AtomicBoolean done = new AtomicBoolean();
        NetWork.requestUserInfo(() -> done.set(true));
        Wait.until("login", done::get);
        me = Long.parseLong(AccountHelper.getUserId());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
