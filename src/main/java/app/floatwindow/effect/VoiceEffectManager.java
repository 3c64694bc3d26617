/*
 * Keeps the preset voice effects and background sounds for the floating window and records the
 * user's picks in SharedPreferences. Picks are stored as JSON strings in a string set under key
 * "fes" of file "floatEffects" for effects and key "fbs" of file "floatBackground" for
 * backgrounds, each carrying a position that fixes their order. saveItem and removeItem rewrite
 * that set, loadItems reads it back sorted by position, and syncSelection marks entries of an
 * in-memory list as playing when a saved entry has the same name. initEffects or initBackgrounds
 * must run before the matching cached list is non-null.
 */
package app.floatwindow.effect;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinovel.zyb.R;
import com.mivivel.MainApplication;

import app.voice.effect.DefaultVoiceEffect;
import app.voice.effect.LockableVoiceEffect;
import app.voice.effect.SampledVoiceEffect;
import app.voice.effect.VoiceEffect;

import app.resource.ResourceUtils;
import app.base.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * 音效和背景的管理类
 */
public class VoiceEffectManager {
    /**
     * Clone of presetBackgrounds built on the first initBackgrounds call; null until then, and
     * later calls reuse the same list.
     */
    public ArrayList<VoiceEffect> cachedBackgrounds = null;
    /**
     * Same as cachedBackgrounds, but cloned from presetEffects by initEffects.
     */
    public ArrayList<VoiceEffect> cachedEffects = null;

    /**
     * 预设的音效数据
     */
    public ArrayList<VoiceEffect> presetEffects = new ArrayList<VoiceEffect>() {{
        // Each manager builds its own preset list when constructed, resolving every string through
        // ResourceUtils at that time; the init methods work on clones, so the presets keep their
        // state. The order here is the order of cachedEffects.
        add(new LockableVoiceEffect(R.string.voice_effect_title_ordinary_male_voice, R.drawable.ic_synthesize_02,
                ResourceUtils.getString(R.string.default_male), false, true, 1));
        add(new LockableVoiceEffect(R.string.voice_effect_title_sunshine_boy, R.drawable.ic_synthesize_03,
                ResourceUtils.getString(R.string.default_sunshine_male), false, true, 2));
        add(new LockableVoiceEffect(R.string.voice_effect_title_emotional_male_voice, R.drawable.ic_synthesize_04,
                ResourceUtils.getString(R.string.default_emotion_male), true, true, 3));
        add(new SampledVoiceEffect(R.string.voice_effect_title_young_men, R.drawable.voice_effects_icon_2,
                ResourceUtils.getString(R.string.default_voice), true, true, 45, 30));
        add(new SampledVoiceEffect(R.string.voice_effect_title_remaining_man, R.drawable.voice_effects_icon_4,
                ResourceUtils.getString(R.string.default_voice), false, true, 35, 25));
        add(new SampledVoiceEffect(R.string.voice_effect_title_child, R.drawable.voice_effects_icon_5,
                ResourceUtils.getString(R.string.default_voice), false, true, 45, 70));
        add(new SampledVoiceEffect(R.string.voice_effect_title_old_man, R.drawable.voice_effects_icon_6,
                ResourceUtils.getString(R.string.default_voice), false, true, 45, 10));
        add(new SampledVoiceEffect(R.string.voice_effect_title_literary_man, R.drawable.voice_effects_icon_3,
                ResourceUtils.getString(R.string.default_voice), false, true, 40, 20));
        add(new SampledVoiceEffect(R.string.voice_effect_title_uncle, R.drawable.voice_effects_icon_7,
                ResourceUtils.getString(R.string.default_voice), false, true, 60, 20));
        add(new LockableVoiceEffect(R.string.voice_effect_title_ordinary_female_voice, R.drawable.ic_synthesize_01,
                ResourceUtils.getString(R.string.default_female), false, false, 0));
        add(new LockableVoiceEffect(R.string.voice_effect_title_baby_voice, R.drawable.ic_synthesize_05,
                ResourceUtils.getString(R.string.default_child), true, false, 4));
        add(new SampledVoiceEffect(R.string.voice_effect_title_loli, R.drawable.voice_effects_icon_8,
                ResourceUtils.getString(R.string.default_voice), false, false, 40, 90));
        add(new SampledVoiceEffect(R.string.voice_effect_title_little_sister, R.drawable.voice_effects_icon_9,
                ResourceUtils.getString(R.string.default_voice), false, false, 55, 85));
        add(new SampledVoiceEffect(R.string.voice_effect_title_young_women, R.drawable.voice_effects_icon_11,
                ResourceUtils.getString(R.string.default_voice), true, false, 45, 75));
        add(new SampledVoiceEffect(R.string.voice_effect_title_scum, R.drawable.voice_effects_icon_12,
                ResourceUtils.getString(R.string.default_voice), true, false, 40, 65));
        add(new SampledVoiceEffect(R.string.voice_effect_title_within_temptation, R.drawable.voice_effects_icon_13,
                ResourceUtils.getString(R.string.default_voice), false, false, 35, 55));
        add(new SampledVoiceEffect(R.string.voice_effect_title_aunt, R.drawable.voice_effects_icon_10,
                ResourceUtils.getString(R.string.default_voice), false, false, 60, 60));
        add(new SampledVoiceEffect(R.string.voice_effect_title_robot, R.drawable.voice_effects_icon_14,
                ResourceUtils.getString(R.string.default_voice), false, false, 30, 80));
        add(new SampledVoiceEffect(R.string.voice_effect_title_funny, R.drawable.voice_effects_icon_15,
                ResourceUtils.getString(R.string.default_voice), false, false, 80, 99));
        // This entry uses the same title resource as a background preset below; picks for the two
        // lists live in separate preference files, so syncSelection on one list never reads the
        // other's picks.
        add(new SampledVoiceEffect(R.string.voice_effect_title_ethereal, R.drawable.voice_background_effects_icon_17,
                ResourceUtils.getString(R.string.default_voice), false, false, 12, 75));
        add(new SampledVoiceEffect(R.string.voice_effect_title_foreigner, R.drawable.voice_effects_icon_16,
                ResourceUtils.getString(R.string.default_voice), false, false, 34, 45));
    }};

    /**
     * 预设的背景音数据
     */
    public ArrayList<VoiceEffect> presetBackgrounds = new ArrayList<VoiceEffect>() {{
        // As with presetEffects, cachedBackgrounds keeps this order, and each entry's name is what
        // saved picks are matched against.
        add(new DefaultVoiceEffect(R.string.voice_effect_title_original,
                R.drawable.voice_effects_icon_1, ""));
        add(new DefaultVoiceEffect(R.string.voice_background_title_rain,
                R.drawable.voice_background_effects_icon_2, "下雨.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_thunder,
                R.drawable.voice_background_effects_icon_3, "打雷.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_gale,
                R.drawable.voice_background_effects_icon_4, "大风.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_seaside,
                R.drawable.voice_background_effects_icon_5, "海浪.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_running_water,
                R.drawable.voice_background_effects_icon_6, "流水.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_train,
                R.drawable.voice_background_effects_icon_7, "火车.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_construction_site,
                R.drawable.voice_background_effects_icon_8, "工地.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_subway,
                R.drawable.voice_background_effects_icon_9, "地铁报站.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_market,
                R.drawable.voice_background_effects_icon_10, "集市叫卖.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_ambulance,
                R.drawable.voice_background_effects_icon_11, "救护车.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_sports_car,
                R.drawable.voice_background_effects_icon_12, "跑车启动.wav"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_vehicles_passing_by,
                R.drawable.voice_background_effects_icon_13, "汽车驶过.wav"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_fire_truck,
                R.drawable.voice_background_effects_icon_14, "消防车.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_terror,
                R.drawable.voice_background_effects_icon_15, "恐怖.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_scream,
                R.drawable.voice_background_effects_icon_16, "惨叫.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_effect_title_ethereal,
                R.drawable.voice_background_effects_icon_17, "空灵.mp3"));
        add(new DefaultVoiceEffect(R.string.voice_background_title_burning_fire,
                R.drawable.voice_background_effects_icon_18, "燃火.mp3"));
    }};

    /**
     * Field initializers run before this body, so both preset lists are filled when the
     * constructor returns, while cachedEffects and cachedBackgrounds stay null until initEffects
     * or initBackgrounds runs.
     */
    public VoiceEffectManager(Context context) {
        // 以下两个列表构建后未被使用
        new ArrayList<VoiceEffect>() {{
            add(new SampledVoiceEffect(R.string.voice_effect_title_original, R.drawable.voice_effects_icon_1,
                    ResourceUtils.getString(R.string.default_voice), false, true, 50, 50));
            add(new LockableVoiceEffect(R.string.voice_effect_title_ordinary_male_voice, R.drawable.ic_synthesize_02,
                    ResourceUtils.getString(R.string.default_male), false, true, 1));
            add(new LockableVoiceEffect(R.string.voice_effect_title_sunshine_boy, R.drawable.ic_synthesize_03,
                    ResourceUtils.getString(R.string.default_sunshine_male), false, true, 2));
            add(new LockableVoiceEffect(R.string.voice_effect_title_emotional_male_voice, R.drawable.ic_synthesize_04,
                    ResourceUtils.getString(R.string.default_sunshine_male), true, true, 3));
            add(new SampledVoiceEffect(R.string.voice_effect_title_young_men, R.drawable.voice_effects_icon_2,
                    ResourceUtils.getString(R.string.default_voice), true, true, 45, 30));
            add(new SampledVoiceEffect(R.string.voice_effect_title_remaining_man, R.drawable.voice_effects_icon_4,
                    ResourceUtils.getString(R.string.default_voice), false, true, 35, 25));
            add(new SampledVoiceEffect(R.string.voice_effect_title_child, R.drawable.voice_effects_icon_5,
                    ResourceUtils.getString(R.string.default_voice), false, true, 45, 70));
            add(new SampledVoiceEffect(R.string.voice_effect_title_old_man, R.drawable.voice_effects_icon_6,
                    ResourceUtils.getString(R.string.default_voice), false, true, 45, 10));
            add(new SampledVoiceEffect(R.string.voice_effect_title_literary_man, R.drawable.voice_effects_icon_3,
                    ResourceUtils.getString(R.string.default_voice), false, true, 40, 20));
            add(new SampledVoiceEffect(R.string.voice_effect_title_uncle, R.drawable.voice_effects_icon_7,
                    ResourceUtils.getString(R.string.default_voice), false, true, 60, 20));
            add(new SampledVoiceEffect(R.string.voice_effect_title_robot, R.drawable.voice_effects_icon_14,
                    ResourceUtils.getString(R.string.default_voice), false, true, 30, 80));
            add(new SampledVoiceEffect(R.string.voice_effect_title_funny, R.drawable.voice_effects_icon_15,
                    ResourceUtils.getString(R.string.default_voice), false, true, 80, 99));
            add(new SampledVoiceEffect(R.string.voice_effect_title_ethereal, R.drawable.voice_background_effects_icon_17,
                    ResourceUtils.getString(R.string.default_voice), false, true, 12, 75));
            add(new SampledVoiceEffect(R.string.voice_effect_title_foreigner, R.drawable.voice_effects_icon_16,
                    ResourceUtils.getString(R.string.default_voice), false, true, 34, 45));
        }};
        new ArrayList<VoiceEffect>() {{
            add(new SampledVoiceEffect(R.string.voice_effect_title_original, R.drawable.voice_effects_icon_1,
                    ResourceUtils.getString(R.string.default_voice), false, false, 50, 50));
            add(new LockableVoiceEffect(R.string.voice_effect_title_ordinary_female_voice, R.drawable.ic_synthesize_01,
                    ResourceUtils.getString(R.string.default_female), false, false, 0));
            add(new LockableVoiceEffect(R.string.voice_effect_title_baby_voice, R.drawable.ic_synthesize_05,
                    ResourceUtils.getString(R.string.default_child), true, false, 4));
            add(new SampledVoiceEffect(R.string.voice_effect_title_loli, R.drawable.voice_effects_icon_8,
                    ResourceUtils.getString(R.string.default_voice), false, false, 40, 90));
            add(new SampledVoiceEffect(R.string.voice_effect_title_little_sister, R.drawable.voice_effects_icon_9,
                    ResourceUtils.getString(R.string.default_voice), false, false, 55, 85));
            add(new SampledVoiceEffect(R.string.voice_effect_title_young_women, R.drawable.voice_effects_icon_11,
                    ResourceUtils.getString(R.string.default_voice), true, false, 45, 75));
            add(new SampledVoiceEffect(R.string.voice_effect_title_scum, R.drawable.voice_effects_icon_12,
                    ResourceUtils.getString(R.string.default_voice), true, false, 40, 65));
            add(new SampledVoiceEffect(R.string.voice_effect_title_within_temptation, R.drawable.voice_effects_icon_13,
                    ResourceUtils.getString(R.string.default_voice), false, false, 35, 55));
            add(new SampledVoiceEffect(R.string.voice_effect_title_aunt, R.drawable.voice_effects_icon_10,
                    ResourceUtils.getString(R.string.default_voice), false, false, 60, 60));
            add(new SampledVoiceEffect(R.string.voice_effect_title_robot, R.drawable.voice_effects_icon_14,
                    ResourceUtils.getString(R.string.default_voice), false, false, 30, 80));
            add(new SampledVoiceEffect(R.string.voice_effect_title_funny, R.drawable.voice_effects_icon_15,
                    ResourceUtils.getString(R.string.default_voice), false, false, 80, 99));
            add(new SampledVoiceEffect(R.string.voice_effect_title_ethereal, R.drawable.voice_background_effects_icon_17,
                    ResourceUtils.getString(R.string.default_voice), false, false, 12, 75));
            add(new SampledVoiceEffect(R.string.voice_effect_title_foreigner, R.drawable.voice_effects_icon_16,
                    ResourceUtils.getString(R.string.default_voice), false, false, 34, 45));
        }};
    }

    /**
     * 获取当前缓存的背景音信息
     */
    public ArrayList<VoiceEffect> getCachedBackgrounds() {
        // Returns the field itself, not a copy, so changes a caller makes show in later calls;
        // null before initBackgrounds.
        return cachedBackgrounds;
    }

    /**
     * 获取当前缓存的音效信息
     */
    public ArrayList<VoiceEffect> getCachedEffects() {
        // Null until initEffects has run.
        return cachedEffects;
    }

    /**
     * Clones the presets only on the first call, then marks as playing every cached entry whose
     * name matches a saved background. syncSelection only sets matches to playing and never resets
     * the others, so an entry marked on an earlier call stays marked even after it has been
     * removed from storage.
     */
    public void initBackgrounds() {
        if (cachedBackgrounds == null) {
            // 从预设背景中克隆出缓存对象
            cachedBackgrounds = cloneList(presetBackgrounds);
        }

        syncSelection("floatBackground", "fbs", cachedBackgrounds);
    }

    /**
     * Same flow as initBackgrounds, using presetEffects and the effects preference file.
     */
    public void initEffects() {
        if (cachedEffects == null) {
            // 从预设音效中克隆出缓存对象
            cachedEffects = cloneList(presetEffects);
        }

        syncSelection("floatEffects", "fes", cachedEffects);
    }

    /**
     * 获取已保存的背景音
     */
    public static ArrayList<VoiceEffect> getSavedBackgrounds() {
        // Returns null when no background set has ever been written, and an empty list once
        // removals have emptied it.
        return loadItems("floatBackground", "fbs");
    }

    /**
     * 获取已保存的音效
     */
    public static ArrayList<VoiceEffect> getSavedEffects() {
        // Same null versus empty rule as getSavedBackgrounds.
        return loadItems("floatEffects", "fes");
    }

    /**
     * 将列表中与已保存条目同名的音效/背景音标记为选中
     */
    public final void syncSelection(String saved, String type, ArrayList<VoiceEffect> cached) {
        // saved names the preference file and type the key inside it, as in loadItems. Example:
        // saved entries A and C against cached A, B, C set A and C playing and leave B as it was.
        // Matching is by name only, and each cached entry needs a non-null name because equals is
        // called on it.
        ArrayList<VoiceEffect> backgrounds = loadItems(saved, type);
        // A null result (nothing saved) or an empty list leaves cached unchanged.
        if (backgrounds != null && backgrounds.size() > 0) {
            for (VoiceEffect item : backgrounds) {
                for (VoiceEffect voiceEffect : cached) {
                    if (voiceEffect.getName().equals(item.getName())) {
                        // 将选中的音效/背景音启用
                        voiceEffect.setPlaying(true);
                    }
                }
            }
        }
    }

    /**
     * Rewrites the stored set without any entry named like effect, renumbering the rest from 1 in
     * their position order. Example: saved A at 1, B at 2, C at 3; removing B stores A at 1 and C
     * at 2. Entries with a null name are dropped as well, and when nothing was stored the method
     * returns without writing.
     */
    public static void removeItem(VoiceEffect effect, String saved, String type) {
        SharedPreferences sharedPreferences = MainApplication.getInstance()
                .getSharedPreferences(saved, Context.MODE_PRIVATE);

        Set<String> backgrounds = new HashSet<>();

        ArrayList<VoiceEffect> list = new ArrayList<>();
        ArrayList<VoiceEffect> savedList = loadItems(saved, type);
        if (savedList == null) {
            return;
        } else {

            // savedList comes sorted by position, so backgrounds.size() + 1 hands out 1, 2, 3 in
            // that order and closes the gap left by the removed entry; if no entry matches, the
            // set is still rewritten with compacted positions.
            for (VoiceEffect item : savedList) {
                if (item.getName() != null && !item.getName().equals(effect.getName())) {
                    item.setPosition(backgrounds.size() + 1);
                    backgrounds.add(JsonUtils.toJson(item));
                }
            }
        }

        // Putting null removes the key; the rebuilt set is then put and applied on the same
        // editor, so the stored value ends as the new set. Removing the last entry stores an empty
        // set rather than leaving no key.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(type, null);
        editor.apply();

        editor.putStringSet(type, backgrounds);
        editor.apply();
    }

    /**
     * Backgrounds are always saved with checked false.
     */
    public static void saveBackground(SampledVoiceEffect effect) {
        saveItem(effect, "floatBackground", "fbs", false);
    }

    /**
     * addInNew becomes the stored entry's checked flag.
     */
    public static void saveEffect(VoiceEffect effect, boolean addInNew) {
        saveItem(effect, "floatEffects", "fes", addInNew);
    }

    public static void removeBackground(SampledVoiceEffect item) {
        // Matching is by name, so any stored background with item's name is removed.
        removeItem(item, "floatBackground", "fbs");
    }

    public static void removeEffect(VoiceEffect item) {
        removeItem(item, "floatEffects", "fes");
    }

    /**
     * 记录新增或改变的背景音/音效
     */
    public static void saveItem(VoiceEffect effect, String saved, String type, boolean addInNew) {
        // Stores effect as JSON, replacing any saved entry with the same name while keeping that
        // entry's position; a new name goes after the others. Example: saved A at 1 and B at 2;
        // saving B again stores it at 2, and saving C stores it at 3. The passed effect is itself
        // changed, since setChecked and setPosition run on it before it is serialized.
        SharedPreferences sharedPreferences = MainApplication.getInstance()
                .getSharedPreferences(saved, Context.MODE_PRIVATE);

        // This set may be the instance held by SharedPreferences, so it is copied before it is
        // changed below, leaving out any entry with the same name as effect.
        Set<String> backgrounds = sharedPreferences.getStringSet(type, null);
        // -1 means no stored entry had effect's name; any stored position of 0 or more is reused.
        int oldPosition = -1;

        if (backgrounds == null) {
            backgrounds = new HashSet<>();
        } else {
            Set<String> copy = new HashSet<>();
            for (String item : backgrounds) {
                VoiceEffect old = JsonUtils.fromJson(item, VoiceEffect.class);
                // If several stored entries share the name, all are dropped and oldPosition keeps
                // the one read last, which depends on the set's iteration order. A null effect
                // name matches nothing, so such an effect is appended.
                if (old != null && old.getName() != null && old.getName().equals(effect.getName())) {
                    oldPosition = old.getPosition();
                } else {
                    copy.add(item);
                }
            }
            backgrounds = copy;
        }

        // 设置选中状态
        effect.setChecked(addInNew);

        // A new entry takes size + 1, counted after same-named entries are left out; this equals n
        // + 1 when stored positions run 1..n, as removeItem leaves them.
        effect.setPosition(oldPosition >= 0 ? oldPosition : backgrounds.size() + 1);
        backgrounds.add(JsonUtils.toJson(effect));

        // Same remove-then-put sequence as in removeItem; the final stored value is the set built
        // here.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(type, null);
        editor.apply();

        editor.putStringSet(type, backgrounds);
        editor.apply();
    }

    /**
     * Returns null when the key was never written, otherwise every stored JSON string parsed as
     * VoiceEffect and sorted by ascending position. fromJson results are added without a null
     * check, and the sort calls getPosition() on each. The set's iteration order is unspecified
     * and Collections.sort is stable, so entries with equal positions come back in no fixed order.
     */
    public static ArrayList<VoiceEffect> loadItems(String saved, String type) {
        ArrayList<VoiceEffect> array = new ArrayList<>();

        Context context = MainApplication.getInstance();

        SharedPreferences sharedPreferences = context.getSharedPreferences(saved, Context.MODE_PRIVATE);
        Set<String> backgrounds = sharedPreferences.getStringSet(type, null);

        if (backgrounds == null) {
            return null;
        }

        for (String item : backgrounds) {
            VoiceEffect voiceEffect = JsonUtils.fromJson(item, VoiceEffect.class);
            array.add(voiceEffect);
        }

        // Compares positions with < and == rather than by subtraction, so large values cannot
        // overflow; equal positions compare as 0.
        Collections.sort(array, new Comparator<VoiceEffect>() {
            @Override
            public int compare(VoiceEffect t1, VoiceEffect t2) {
                if (t1.getPosition() < t2.getPosition()) {
                    return -1;
                } else if (t1.getPosition() == t2.getPosition()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        return array;
    }

    /**
     * 克隆一个音效/背景音列表
     *
     * @param srcList 源列表
     */
    public final ArrayList<VoiceEffect> cloneList(ArrayList<VoiceEffect> srcList) {
        // Copies each source entry through clone(), keeping source order. An entry whose clone
        // throws CloneNotSupportedException is logged and left out, so the result can be shorter
        // than srcList; an empty source gives an empty list.
        ArrayList<VoiceEffect> destList = new ArrayList<>();
        for (VoiceEffect item : srcList) {
            try {
                VoiceEffect voiceEffect = item.clone();
                destList.add(voiceEffect);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return destList;
    }
}
