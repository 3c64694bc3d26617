/*
 * Holds the built-in voice effects and the ones the user saved, and builds names and output paths
 * for new synthesized audio. getEffects merges the five built-in entries with saved entries, read
 * as JSON strings from the "synthesize" preferences, and sorts them by position when any are
 * saved. saveEffect appends a new entry to that stored set and refreshes an adapter with the
 * merged list. makeUniqueName and isNameAvailable check names against it. buildFilePath returns a
 * path only when no file of that name exists in the target folder or the favorites folder.
 */
package app.speech.effect;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.business.audio.AudioFileManager;

import app.resource.ResourceUtils;
import app.util.ToastHelper;
import app.voice.effect.EffectListAdapter;
import app.voice.effect.LockableVoiceEffect;
import app.voice.effect.VoiceEffect;
import app.base.json.JsonUtils;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class VoiceEffectManager {
    /**
     * Effect returned by getDefaultEffect, kept apart from the list below.
     */
    public LockableVoiceEffect defaultEffect = new LockableVoiceEffect(ResourceUtils.getString(R.string.voice_effect_title_ordinary_female_voice), R.drawable.ic_synthesize_01, app.resource.ResourceUtils.getString(R.string.default_voice),
            false, false, 0, 50, 50, false);
    /**
     * The five built-in effects, created once per manager; getEffects copies this list instead of
     * returning it.
     */
    public ArrayList<VoiceEffect> effects = new ArrayList<VoiceEffect>() {{
        add(new LockableVoiceEffect(R.string.voice_effect_title_ordinary_female_voice, R.drawable.ic_synthesize_01,
                app.resource.ResourceUtils.getString(R.string.default_female), false, false, 0));
        add(new LockableVoiceEffect(R.string.voice_effect_title_ordinary_male_voice, R.drawable.ic_synthesize_02,
                app.resource.ResourceUtils.getString(R.string.default_male), false, true, 1));
        add(new LockableVoiceEffect(R.string.voice_effect_title_sunshine_boy, R.drawable.ic_synthesize_03,
                app.resource.ResourceUtils.getString(R.string.default_sunshine_male), false,  true, 2));
        add(new LockableVoiceEffect(R.string.voice_effect_title_emotional_male_voice, R.drawable.ic_synthesize_04,
                app.resource.ResourceUtils.getString(R.string.default_sunshine_male), true,  true, 3));
        add(new LockableVoiceEffect(R.string.voice_effect_title_baby_voice, R.drawable.ic_synthesize_05,
                app.resource.ResourceUtils.getString(R.string.default_child), true,   false, 4));
    }};
    public String baseName = null;

    /**
     * Sets channels back to 50 on every call, so a change a caller made to this shared object does
     * not carry over.
     */
    public LockableVoiceEffect getDefaultEffect() {
        defaultEffect.channels = 50;
        return defaultEffect;
    }

    public String getBaseName() {
        if (baseName == null) {
            // A UUID string begins with eight hex digits and a hyphen, so the name has nine
            // characters, such as "1a2b3c4d-". It is made once and kept for this manager.
            baseName = UUID.randomUUID().toString().substring(0, 9);
        }
        LogUtils.d("===== base name " + baseName);
        return baseName;
    }

    public ArrayList<VoiceEffect> getEffects() {
        ArrayList<VoiceEffect> temp = new ArrayList<>();
        temp.addAll(effects);
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences("synthesize", Context.MODE_PRIVATE);
        Set<String> data = sharedPreferences.getStringSet("synthesizeKey", null);
        // With nothing saved, the copied built-in list is returned as it is, without sorting.
        if (data == null) {
            return temp;
        }
        for (String obj : data) {
            // Each stored string is one effect serialized by saveEffect; the set has no fixed
            // order, so the list is sorted afterwards.
            LockableVoiceEffect effect = JsonUtils.fromJson(obj, LockableVoiceEffect.class);
            temp.add(effect);
        }

        // Ascending by position. Collections.sort is stable, so entries with equal positions keep
        // list order and built-in effects stay ahead of saved ones.
        Collections.sort(temp, new Comparator<VoiceEffect>() {
            @Override
            public int compare(VoiceEffect o1, VoiceEffect o2) {
                if (o1.getPosition() < o2.getPosition()) {
                    return -1;
                } else if (o1.getPosition() == o2.getPosition()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return temp;
    }

    public String buildFilePath(String name, boolean cache) {
        String path = null;
        // cache picks the process folder, otherwise the record folder; both use the default audio
        // extension.
        if (cache) {
            path = AudioFileManager.getProcessDir() + name + AudioFileManager.getDefAudioExtension();
        } else {
            path = AudioFileManager.getRecodeDir() + name + AudioFileManager.getDefAudioExtension();
        }

        String favoritePath = AudioFileManager.getFavoriteFilePath() + "/" + name + AudioFileManager.getDefAudioExtension();
        File file1 = new File(path);
        File file2 = new File(favoritePath);
        // A clash in either place shows the same-name toast and yields null, so callers must treat
        // null as a name already in use.
        if (file1.exists() || file2.exists()) {
            //重命名相同名字
            ToastHelper.showCustomToast(app.resource.ResourceUtils.getString(R.string.toast_rename_same_name));
        } else {
            return path;
        }
        return null;
    }

    /**
     * 生成音效名称，名称少于10个字符时在后面加一个未被占用的序号
     */
    public String makeUniqueName(String originalName) {
        // Names of ten or more characters are returned unchanged, even when already taken.
        if (originalName.length() >= 10) {
            return originalName;
        }
        ArrayList<VoiceEffect> temp = getEffects();
        // Five is the size of the built-in list, which is what getEffects returns when nothing is
        // saved, so "1" is appended without searching.
        if (temp.size() == 5) {
            return originalName + "1";
        }
        int index = 1;
        // Takes the lowest free suffix: if "Voice1" and "Voice2" exist, "Voice" becomes "Voice3".
        while (containsName(originalName + index, temp)) {
            index++;
        }
        return originalName + index;
    }

    public boolean containsName(String name, ArrayList<VoiceEffect> effects) {
        for (VoiceEffect effect : effects) {
            if (effect != null && effect.getName() != null && effect.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void attachAdapter(EffectListAdapter adapter) {
    }

    public void refreshList(EffectListAdapter adapter) {
        adapter.setEffects(getEffects());
        adapter.notifyDataSetChanged();
    }

    public void saveEffect(LockableVoiceEffect effect,EffectListAdapter adapter) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences("synthesize", Context.MODE_PRIVATE);
        Set<String> data = sharedPreferences.getStringSet("synthesizeKey", null);
        // The set returned by SharedPreferences must not be changed, so it is copied first.
        if (data == null) {
            data = new HashSet<>();
        } else {
            data = new HashSet<>(data);
        }
        // The position is one more than the number of saved entries, so the first saved effect
        // gets 1 and the next 2.
        effect.setPosition(data.size()+1);
        // Stored as a JSON string; a string identical to one already in the set is not added
        // twice.
        data.add(JsonUtils.toJson(effect));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet("synthesizeKey", null);
        editor.apply();

        editor.putStringSet("synthesizeKey", data);
        editor.apply();

        // Rereads preferences so the adapter shows the newly saved entry.
        refreshList(adapter);
    }

    public boolean isNameAvailable(String name) {
        return !containsName(name, getEffects());
    }
}
