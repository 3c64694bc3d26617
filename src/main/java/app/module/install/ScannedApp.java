package app.module.install;

/** An app found on the device, with the version it has there. */
public class ScannedApp {
    public String packageName;
    public CharSequence versionName;

    public ScannedApp(String packageName, CharSequence versionName) {
        this.packageName = packageName;
        this.versionName = versionName;
    }
}
