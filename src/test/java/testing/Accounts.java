package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.account.AccountHelper;
import backend.BackendServer;
import backend.BackendStore;

/**
 * Signs the app in as a user of the backend stand-in (a new one, or one from its seed). The app's
 * package gets a signing certificate first, as on a device: NetWork's device map carries its SHA1.
 */
public final class Accounts {
    private Accounts() {
    }

    public static BackendStore.User signIn(BackendServer server, BackendStore.User user) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        AccountHelper.setAccountType("Bearer");
        AccountHelper.setAccessToken(server.store().newToken(user));
        AccountHelper.setUserId(user.idString());
        return user;
    }

    public static BackendStore.User signInNew(BackendServer server) {
        return signIn(server, server.store().newUser());
    }

    /** A new user whose VIP the test's own call makes active for a day; the app reads it through user info. */
    public static BackendStore.User signInVip(BackendServer server) {
        BackendStore.User user = signInNew(server);
        server.store().setVipExpiry(user.id, System.currentTimeMillis() / 1000 + 86400);
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        com.mivivel.net.NetWork.requestUserInfo(() -> done.set(true));
        Wait.until("user info", () -> done.get() && AccountHelper.isVipActive());
        return user;
    }
}
