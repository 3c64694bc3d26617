/*
 * Shows the icon and label of the package in the "pkg" extra, then after 800 ms starts that
 * package's launch intent from the device's package manager and finishes. An unknown package shows
 * its raw name instead of a label, and a package with no launch intent gets a toast instead of a
 * launch.
 */
package com.mivivel.business.realtime.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import app.util.ToastHelper;

/** Shows the app being opened, then opens it (the engine host cannot run apps here: the device's copy opens). */
public class LoadingActivity extends BaseActivity {
    public static final String EXTRA_PACKAGE = "pkg";
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_MODE = "mode";

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the caller is not an activity, because starting an
     * activity from such a context requires a new task.
     */
    public static void launch(Context context, String packageName, int userId, int mode) {
        Intent intent = new Intent(context, LoadingActivity.class)
                .putExtra(EXTRA_PACKAGE, packageName).putExtra(EXTRA_USER, userId).putExtra(EXTRA_MODE, mode);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
        PackageManager pm = getPackageManager();
        try {
            // Throws NameNotFoundException for a package the device does not have, which lands in
            // the catch below.
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            ((ImageView) findViewById(R.id.iv_loading_icon)).setImageDrawable(info.loadIcon(pm));
            ((TextView) findViewById(R.id.tv_loading_name)).setText(info.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            ((TextView) findViewById(R.id.tv_loading_name)).setText(packageName);
        }
        // The 800 ms delay keeps the icon on screen briefly; the screen finishes whether or not
        // the launch happened.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // A null package skips the lookup and ends in the not-installed toast.
            Intent launch = packageName == null ? null : pm.getLaunchIntentForPackage(packageName);
            if (launch == null) {
                ToastHelper.showToastResource(R.string.toast_not_install_app);
            } else {
                startActivity(launch);
            }
            finish();
        }, 800);
    }
}
