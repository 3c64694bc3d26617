/*
 * Scans the installed applications once in onCreate and lists the labels of those that are not
 * system apps, not this app, have a launch intent and are not yet installed in AppManager. apps
 * and the label list are filled in the same order, so a row's position indexes straight into apps.
 * Tapping a row asks AppManager to install that package and closes the screen on success or shows
 * a toast on failure.
 */
package com.mivivel.business.realtime.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.res2.apps.manager.AppManager;
import app.util.ToastHelper;

/** The device's launchable apps not yet in the virtual space; a tap adds one and closes the list. */
public class ListAppActivity extends BaseActivity {
    /**
     * Parallel to the adapter's label list; any change to one must be mirrored in the other.
     */
    public final List<ApplicationInfo> apps = new ArrayList<>();

    public static void gotoListApp(Activity activity) {
        activity.startActivity(new Intent(activity, ListAppActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_app);
        setTopTitle(R.string.add_app);
        setLeftButton(R.drawable.nav_back);
        PackageManager pm = getPackageManager();
        List<String> names = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // The flag test drops system apps and the launch-intent test drops packages with
            // nothing to open.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(getPackageName())
                    && pm.getLaunchIntentForPackage(info.packageName) != null
                    && !AppManager.getInstance().isAppInstalled(info.packageName)) {
                apps.add(info);
                names.add(String.valueOf(info.loadLabel(pm)));
            }
        }
        ListView list = findViewById(R.id.lv_list_app);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (AppManager.getInstance().installPackage(apps.get(position).packageName)) {
                finish();
            } else {
                ToastHelper.showToastResource(R.string.update_fail_tip);
            }
        });
        // The empty hint shows only when the filter kept nothing.
        findViewById(R.id.tv_list_app_empty).setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
