/*
 * Finds the foreground activity by reflection on the framework's private ActivityThread. It gets
 * the current thread object, reads its map of activity records, and returns the activity of the
 * first record whose paused flag is false. It returns null on any reflection failure or when every
 * record is paused, so callers must handle null.
 */
package app.dialog;

import android.app.Activity;
import android.os.Build;
import android.util.ArrayMap;
import android.view.View;

import app.base.LoadingDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CurrentActivityFinder extends LoadingDialog implements View.OnClickListener {

    /**
     *  获取当前Activity
     * @return Activity
     */
    public static Activity getCurrentActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map<Object, Object> activities;
            // The record map is a HashMap below API 19 and an ArrayMap from 19 on. Both are read
            // through the Map interface.
            if (Build.VERSION.SDK_INT < 19) {
                activities = (HashMap<Object, Object>) activitiesField.get(activityThread);
            } else {
                activities = (ArrayMap<Object, Object>) activitiesField.get(activityThread);
            }

            // Records are visited in the map's own order, so when several are unpaused, the first
            // one found wins.
            for (Object value : activities.values()) {
                Class<?> activityRecordClass = value.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (! pausedField.getBoolean(value)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(value);
                    return activity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected CurrentActivityFinder() {
        super(null);
    }

    @Override
    public void onClick(View v) {

    }
}
