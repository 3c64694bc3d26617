/*
 * Checks that a device app picked from the app list is added to the supported apps. A fake package
 * is installed in Robolectric's package manager, with a ResolveInfo for a MAIN/LAUNCHER intent
 * limited to that package, so a launcher query for it finds an activity. The test opens the list
 * screen and expects exactly one row, then taps it. Afterwards the screen is finishing and
 * SupportedApps.getInstalledApps has grown from four entries to five, with the tapped package
 * last.
 */
package com.mivivel.business.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.brinovel.zyb.R;
import com.mivivel.business.realtime.activity.ListAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.module.install.AppEntry;
import app.pkg.cache.SupportedApps;

@RunWith(RobolectricTestRunner.class)
public class ListAppActivityTest {

    @Test
    public void aDeviceAppAddedFromTheListJoinsTheLauncher() {
        PackageInfo app = new PackageInfo();
        app.packageName = "org.example.chat";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.name = "Chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main,
                new android.content.pm.ResolveInfo() {{
                    activityInfo = new android.content.pm.ActivityInfo();
                    activityInfo.packageName = app.packageName;
                    activityInfo.name = "org.example.chat.Main";
                }});
        // Before the tap only the four fixed entries are present, so the new app is not yet among
        // them.
        assertEquals("the four fixed apps", 4, SupportedApps.getInstalledApps().size());

        ListAppActivity activity = Robolectric.buildActivity(ListAppActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_list_app);
        assertEquals(1, list.getAdapter().getCount());
        // Robolectric's shadow performs the click on the row at position 0, the only one.
        shadowOf(list).performItemClick(0);

        assertTrue(activity.isFinishing());
        List<AppEntry> launcher = SupportedApps.getInstalledApps();
        assertEquals(5, launcher.size());
        // Index 4 is the fifth entry, right after the four fixed ones; it is cast to PackageItem
        // to read its packageName.
        assertEquals(app.packageName, ((app.module.install.PackageItem) launcher.get(4)).packageName);
    }
}
