/*
 * Robolectric tests for launching an app from the home launcher when the backend's blacklist has
 * an entry for it. setUp starts the in-process backend, signs in a VIP with a bound phone, grants
 * the needed permissions and registers a fake QQ package whose apk is a small zip. installedQqTile
 * takes the first launcher tile and taps it once, which copies the device's QQ into the virtual
 * space, so the test's own next tap goes through the launch path. One test checks that a warning
 * dialog must be confirmed before LoadingActivity starts. The other makes the blacklist endpoint
 * answer with no data and expects the launch at once. tearDown removes QQ from the virtual space
 * again and stops the server.
 */
package com.mivivel.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.realtime.activity.LoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.account.AccountHelper;
import app.res2.apps.manager.AppManager;
import app.util.PrefsStore;
import backend.BackendServer;
import com.mivivel.business.floatwindow.FloatService;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class HomeLauncherTest {
    /**
     * QQ's package name is the key under which the backend seed's blackList holds the warning
     * text, and the name AppManager checks for installation.
     */
    private static final String QQ = "com.tencent.mobileqq";
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // a VIP (the test's own call) with a bound phone, past consent, with microphone and overlay allowed
        Accounts.signInVip(server);
        AccountHelper.setAccSms(true, "13800000009");
        PrefsStore.setAgreed(true);
        MainApplication.getInstance().initSdks();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);
        // FloatService.instance is static, so it is cleared here to keep a service instance from
        // an earlier test in the same JVM from carrying over.
        FloatService.instance = null;
        // Removing QQ from the virtual space first means the first tile tap in every test finds it
        // missing and installs it, even if an earlier run skipped tearDown.
        AppManager.getInstance().uninstallPackage(QQ);
        // QQ on the device: an arm64-only apk
        File apk = new File(app.getCacheDir(), "qq.apk");
        // The zip holds one empty entry under lib/arm64-v8a, so arm64-v8a is the only native ABI
        // the apk carries; try-with-resources closes the file before the package info points at
        // it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("lib/arm64-v8a/libqq.so"));
            zip.closeEntry();
        }
        PackageInfo qq = new PackageInfo();
        qq.packageName = QQ;
        qq.versionName = "8.9.0";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = QQ;
        // sourceDir points at the zip, so code that opens the installed apk reads this file.
        qq.applicationInfo.sourceDir = apk.getPath();
        // Registered with Robolectric's shadow package manager, so QQ counts as installed on the
        // device and not in the virtual space.
        shadowOf(app.getPackageManager()).installPackage(qq);
    }

    @After
    public void tearDown() {
        AppManager.getInstance().uninstallPackage(QQ);
        server.stop();
    }

    /** QQ's tile on the home screen, after a first tap has installed QQ in the virtual space. */
    private static View installedQqTile(MainActivity main) {
        // If several fragments are HomeFragment, the last one wins; if there are none, home stays
        // null and the next step fails the test with a NullPointerException.
        HomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        // Adapter position 0 must be QQ's tile, and the view holder must already be laid out, or
        // findViewHolderForAdapterPosition returns null.
        View qqTile = home.mLauncherView.findViewHolderForAdapterPosition(0).itemView;
        qqTile.performClick(); // not yet in the virtual space: the device's copy is installed there
        assertTrue(AppManager.getInstance().isAppInstalled(QQ));
        return qqTile;
    }

    @Test
    public void aLevelTwoBlacklistedAppOpensOnlyAfterTheWarningIsConfirmed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View qqTile = installedQqTile(main);

        qqTile.performClick(); // now it launches, through the blacklist check
        // The wait checks for protect_text, not just any dialog, because another dialog can be the
        // latest one before the warning appears.
        Wait.until("the warning", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.protect_text) != null);
        Dialog warning = ShadowDialog.getLatestDialog();
        // The expected text comes from the server's seed, the "content" field of the blackList
        // entry keyed by QQ's package name.
        assertEquals(server.store().seed().getJSONObject("blackList").getJSONObject(QQ).getString("content"),
                ((TextView) warning.findViewById(R.id.protect_text)).getText().toString());
        // peekNextStartedActivity leaves the queue unchanged; null here shows that nothing was
        // launched before the warning was confirmed.
        assertEquals(null, shadowOf(main).peekNextStartedActivity());

        warning.findViewById(R.id.yes).performClick();
        // getNextStartedActivity consumes the intent that the confirm button queued.
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(QQ, launch.getStringExtra(LoadingActivity.EXTRA_PACKAGE));
    }

    @Test
    public void anAppTheBlacklistAnswersWithoutDataOpensAtOnce() {
        // Replaces the blacklist endpoint's answer with a no-data reply, so the app finds no entry
        // for QQ.
        server.on("/config/AppBlackList", false, c -> BackendServer.Reply.noData(""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        installedQqTile(main).performClick();

        // The launch follows the blacklist request, so the test polls until an activity has been
        // started.
        Wait.until("the launch", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoadingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
