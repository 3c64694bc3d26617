/*
 * Persists a ConfigItem to the private "configInfo" SharedPreferences, serialized by JsonUtils and
 * stored as a string set under "cisk". A null item just clears the key.
 */
package app.config.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivivel.MainApplication;
import com.mivivel.data.items.ConfigItem;

import app.base.json.JsonUtils;

import java.util.HashSet;
import java.util.Set;

public class ConfigStorage {

    public static void saveConfig(ConfigItem configItem) {
        SharedPreferences preference = MainApplication.getInstance()
                                             .getSharedPreferences("configInfo",
                                                                   Context.MODE_PRIVATE);
        Set<String> cisk = new HashSet<>();
        SharedPreferences.Editor editor = preference.edit();
        if (configItem == null) {
            editor.putStringSet("cisk", null);
            editor.apply();
            return;
        }

        // After a non-null save, the set holds exactly this one JSON string, which replaces any
        // earlier one.
        cisk.add(JsonUtils.toJson(configItem));
        editor.putStringSet("cisk", null);
        editor.apply();
        editor.putStringSet("cisk", cisk);
        editor.apply();
    }
}
