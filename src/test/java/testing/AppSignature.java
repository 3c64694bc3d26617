package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

/** Gives the app under test a signing certificate, as an installed app has (the request envelope hashes it). */
public final class AppSignature {
    private AppSignature() {
    }

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a2")};
    }
}
