/*
 * Lists the installed, launchable, non-system apps other than this one. When the user taps one, it
 * records the app in ApplicationStorage, hands the package name and the audio path to
 * ShareVoiceDialog.startAutoSend, and closes. The audio path comes from the intent extra audioFile
 * and is kept in a field for the click handler.
 */
package com.mivivel.business.applicationinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import java.util.ArrayList;

import app.applist.ApplicationItem;
import app.applist.ApplicationListAdapter;
import app.applist.ApplicationStorage;
import app.dialog.ShareVoiceDialog;

/**
 * The device's apps to send the voice of extra "audioFile" to: a tap keeps the app in the share
 * list (ApplicationStorage) and sends the voice to it as ShareVoiceDialog's own targets do.
 */
public class ApplicationListActivity extends BaseActivity {
    public String audioFile;
    public ApplicationListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_list);
        setTopTitle(R.string.application_list_title);
        setLeftButton(R.drawable.nav_back);
        // Null if the launching intent lacks the extra; it is passed on unchanged.
        audioFile = getIntent().getStringExtra("audioFile");
        PackageManager pm = getPackageManager();
        ArrayList<ApplicationItem> items = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Keeps only apps without FLAG_SYSTEM, excluding this app itself, that have a launch
            // intent, so packages with no launcher entry are dropped.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(getPackageName())
                    && pm.getLaunchIntentForPackage(info.packageName) != null) {
                items.add(new ApplicationItem(info.packageName, String.valueOf(info.loadLabel(pm)), info.loadIcon(pm)));
            }
        }
        adapter = new ApplicationListAdapter(items, R.layout.item_application);
        ListView list = findViewById(R.id.lv_application);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the adapter's items in list order.
            ApplicationItem item = adapter.getItem(position);
            String packageName = item.getPackageName();
            ApplicationStorage.saveApp(item);
            ShareVoiceDialog.startAutoSend(packageName, audioFile);
            // The screen closes right after handing off the send.
            finish();
        });
    }

    @Override
    public void onLeftClick(View v) {
        // The title bar back button just closes the screen.
        finish();
    }
}
