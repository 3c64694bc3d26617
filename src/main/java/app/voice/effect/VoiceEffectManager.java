/*
 * Holds the catalogs of voice effects: male and female templates, background sounds, and one
 * separate original-voice entry. It also persists effects the user saves and turns a recording or
 * an effect's own file into playable audio. The constructor clones the templates into the working
 * lists `maleEffects` and `femaleEffects`, which callers index by position. `saveAdjustment`
 * writes an effect as JSON into a SharedPreferences string set, and the matching refresh method
 * rebuilds a working list from fresh template clones plus the saved entries sorted by position.
 * Audio work runs through callbacks: `processEffectAudio` may first convert an mp3 through PCM to
 * wav and then re-enter itself. `recognizeVoiceContent` chains speech recognition into a synthesis
 * task.
 */
package app.voice.effect;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.base.Message;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioProcesser;
import com.mivivel.business.audio.TransPCMHandler;
import com.mivivel.common.task.TaskCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.base.ActionCallback;
import app.resource.ResourceUtils;
import app.core.task.TaskExecutor;
import app.util.AudioConverter;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastHelper;
import speech.baidu.SpeechTask;
import app.speech.SpeechSynthesisTask;
import app.base.json.JsonUtils;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

/**
 * Every instance builds its own template lists in field initializers, so two managers share no
 * effect objects. The one exception is the background sound files they both name.
 */
public class VoiceEffectManager {

    /**
     * Set to true on the first granted record-audio request in `requestRecordPermission`; nothing
     * in this class sets it back to false.
     */
    public boolean recordPermissionGranted = false;
    /**
     * Handed to `PermissionHelper` on each record-permission request; supplied by the constructor
     * caller.
     */
    public RxPermissions permissions;
    /**
     * Built once in the constructor from the caller's Context and passed along with every
     * permission request.
     */
    public RxErrorHandler errorHandler;

    /**
     * Kept apart from the list entries and changed in place by `updateOriginalEffect`. Its
     * `getName()` value is the prefix `nextAdjustmentName` numbers, e.g. a name of "Voice" gives
     * "Voice1", "Voice2" and so on.
     */
    public SampledVoiceEffect originalEffect = new SampledVoiceEffect(
            R.string.voice_effect_title_original,
            R.drawable.voice_effects_icon_1,
            app.resource.ResourceUtils.getString(R.string.default_voice),
            false, false, 50, 50);

    /**
     * Working male list that positions index into. It starts as clones of `maleTemplates` and is
     * replaced by `refreshMaleEffects` when saved adjustments exist, so the first 14 positions are
     * template clones and any later ones are saved adjustments.
     */
    public ArrayList<VoiceEffect> maleEffects;
    /**
     * Built with double-brace initialization: an anonymous ArrayList subclass whose instance
     * initializer adds the entries. Only clones of these entries leave the manager, so edits to
     * working-list items never reach the templates. The fifth constructor argument is true for
     * every entry here and false for every entry in `femaleTemplates`.
     */
    public ArrayList<VoiceEffect> maleTemplates = new ArrayList<VoiceEffect>() {
        {
            // Position 0 in both template lists is an original-voice `SampledVoiceEffect` with the
            // same 50, 50 pair as `originalEffect`.
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_original,
                    R.drawable.voice_effects_icon_1,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, true, 50, 50));
            // `LockableVoiceEffect` entries take a single trailing int instead of the two ints
            // that `SampledVoiceEffect` takes.
            add(new LockableVoiceEffect(
                    R.string.voice_effect_title_ordinary_male_voice,
                    R.drawable.ic_synthesize_02,
                    app.resource.ResourceUtils.getString(R.string.default_male),
                    false, true, 1));
            add(new LockableVoiceEffect(
                    R.string.voice_effect_title_sunshine_boy,
                    R.drawable.ic_synthesize_03,
                    app.resource.ResourceUtils.getString(R.string.default_sunshine_male),
                    false, true, 2));
            add(new LockableVoiceEffect(
                    R.string.voice_effect_title_emotional_male_voice,
                    R.drawable.ic_synthesize_04,
                    app.resource.ResourceUtils.getString(R.string.default_sunshine_male),
                    true, true, 3));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_young_men,
                    R.drawable.voice_effects_icon_2,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    true, true, 45, 30));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_remaining_man,
                    R.drawable.voice_effects_icon_4,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, true, 35, 25));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_child,
                    R.drawable.voice_effects_icon_5,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, true, 45, 70));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_old_man,
                    R.drawable.voice_effects_icon_6,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, true, 45, 10));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_literary_man,
                    R.drawable.voice_effects_icon_3,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, true, 40, 20));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_uncle,
                    R.drawable.voice_effects_icon_7,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, true, 60, 20));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_robot,
                    R.drawable.voice_effects_icon_14,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, true, 30, 80));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_funny,
                    R.drawable.voice_effects_icon_15,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, true, 80, 99));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_ethereal,
                    R.drawable.voice_background_effects_icon_17,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, true, 12, 75));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_foreigner,
                    R.drawable.voice_effects_icon_16,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, true, 34, 45));
        }
    };
    /**
     * Working female list, built and replaced the same way as `maleEffects`. With all 13 templates
     * cloned, saved adjustments start at position 13.
     */
    public ArrayList<VoiceEffect> femaleEffects;
    /**
     * Female counterpart of `maleTemplates`, holding 13 entries, three of them
     * `LockableVoiceEffect`; it is only ever cloned, never handed out.
     */
    public ArrayList<VoiceEffect> femaleTemplates = new ArrayList<VoiceEffect>() {
        {
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_original,
                    R.drawable.voice_effects_icon_1,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, false, 50, 50));
            add(new LockableVoiceEffect(
                    R.string.voice_effect_title_ordinary_female_voice,
                    R.drawable.ic_synthesize_01,
                    app.resource.ResourceUtils.getString(R.string.default_female),
                    false, false, 0));
            add(new LockableVoiceEffect(
                    R.string.voice_effect_title_baby_voice,
                    R.drawable.ic_synthesize_05,
                    app.resource.ResourceUtils.getString(R.string.default_child),
                    true, false, 4));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_loli,
                    R.drawable.voice_effects_icon_8,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, false, 40, 90));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_little_sister,
                    R.drawable.voice_effects_icon_9,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, false, 55, 85));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_young_women,
                    R.drawable.voice_effects_icon_11,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    true, false, 45, 75));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_scum,
                    R.drawable.voice_effects_icon_12,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    true, false, 40, 65));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_within_temptation,
                    R.drawable.voice_effects_icon_13,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, false, 35, 55));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_aunt,
                    R.drawable.voice_effects_icon_10,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, false, 60, 60));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_robot,
                    R.drawable.voice_effects_icon_14,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, false, 30, 80));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_funny,
                    R.drawable.voice_effects_icon_15,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, false, 80, 99));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_ethereal,
                    R.drawable.voice_background_effects_icon_17,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, false, 12, 75));
            add(new SampledVoiceEffect(
                    R.string.voice_effect_title_foreigner,
                    R.drawable.voice_effects_icon_16,
                    app.resource.ResourceUtils.getString(R.string.default_voice),
                    false, false, 34, 45));
        }
    };


    /**
     * Background sounds, never cloned: `getBackgroundEffects` returns this exact list, so changes
     * a caller makes to it or its items are seen by the manager. Each entry's last argument is a
     * bundled sound file name, and the entry at position 0 carries none.
     */
    public ArrayList<VoiceEffect> backgroundEffects = new ArrayList<VoiceEffect>() {
        {
            add(new DefaultVoiceEffect(
                    R.string.voice_effect_title_original,
                    R.drawable.voice_effects_icon_1, ""));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_rain,
                    R.drawable.voice_background_effects_icon_2, "下雨.mp3"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_thunder,
                    R.drawable.voice_background_effects_icon_3,
                    "打雷.mp3"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_gale,
                    R.drawable.voice_background_effects_icon_4,
                    "大风.mp3"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_seaside,
                    R.drawable.voice_background_effects_icon_5,
                    "海浪.mp3"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_running_water,
                    R.drawable.voice_background_effects_icon_6,
                    "流水.mp3"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_train,
                    R.drawable.voice_background_effects_icon_7,
                    "火车.mp3"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_construction_site,
                    R.drawable.voice_background_effects_icon_8,
                    "工地.mp3"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_subway,
                    R.drawable.voice_background_effects_icon_9,
                    "地铁报站.mp3"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_market,
                    R.drawable.voice_background_effects_icon_10,
                    "集市叫卖.mp3"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_ambulance,
                    R.drawable.voice_background_effects_icon_11,
                    "救护车.mp3"));
            // The sports-car and passing-vehicle sounds are wav files; every other named
            // background file is an mp3.
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_sports_car,
                    R.drawable.voice_background_effects_icon_12,
                    "跑车启动.wav"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_vehicles_passing_by,
                    R.drawable.voice_background_effects_icon_13,
                    "汽车驶过.wav"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_fire_truck,
                    R.drawable.voice_background_effects_icon_14,
                    "消防车.mp3"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_terror,
                    R.drawable.voice_background_effects_icon_15,
                    "恐怖.mp3"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_scream,
                    R.drawable.voice_background_effects_icon_16,
                    "惨叫.mp3"));
            add(new DefaultVoiceEffect(
                    R.string.voice_effect_title_ethereal,
                    R.drawable.voice_background_effects_icon_17,
                    "空灵.mp3"));
            add(new DefaultVoiceEffect(
                    R.string.voice_background_title_burning_fire,
                    R.drawable.voice_background_effects_icon_18,
                    "燃火.mp3"));
        }
    };

    /**
     * Needs an Android Context for the error handler and the caller's RxPermissions for later
     * permission requests; after it returns, both working lists hold template clones.
     */
    public VoiceEffectManager(Context context,RxPermissions permissions) {

        this.errorHandler = RxErrorHandler.builder()
                .with(context)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        if(t instanceof UnknownHostException) {
                        }
                    }
                })
                .build();

        this.permissions = permissions;
        this.maleEffects = new ArrayList<>();
        // `cloneEffects` drops any entry whose clone throws, so the working list can be shorter
        // than the template list and later positions would shift.
        this.maleEffects = cloneEffects(maleTemplates);

        this.femaleEffects = new ArrayList<>();
        this.femaleEffects = cloneEffects(femaleTemplates);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<VoiceEffect> getBackgroundEffects() {
        return this.backgroundEffects;
    }

    /**
     * The cast holds for every entry added here, since all of them are `DefaultVoiceEffect`. A
     * position outside the list throws `IndexOutOfBoundsException`.
     */
    public DefaultVoiceEffect getBackgroundEffect(int position) {
        return (DefaultVoiceEffect) this.backgroundEffects.get(position);
    }

    /**
     * Prefers the entry's remark and falls back to its file path only when the remark is null, so
     * an empty remark is still returned as the title. Reads the current `maleEffects`, which
     * shifts after a refresh.
     */
    public String getMaleEffectTitle(int position) {
        if (this.maleEffects.get(position).getRemark() == null) {
            return this.maleEffects.get(position).getFilePath();
        }
        return this.maleEffects.get(position).getRemark();
    }

    /**
     * Same remark-then-file-path rule as `getMaleEffectTitle`, applied to the current
     * `femaleEffects`.
     */
    public String getFemaleEffectTitle(int position) {
        if (this.femaleEffects.get(position).getRemark() == null) {
            return this.femaleEffects.get(position).getFilePath();
        }
        return this.femaleEffects.get(position).getRemark();
    }

    /**
     * Background entries have no remark check; the title is always the entry's file path.
     */
    public String getBackgroundTitle(int position) {
        return this.backgroundEffects.get(position).getFilePath();
    }

    /**
     * Hands out the shared mutable instance, so later `updateOriginalEffect` calls are visible
     * through this reference.
     */
    public SampledVoiceEffect getOriginalEffect() {
        return this.originalEffect;
    }

    /**
     * Position indexes the current working list, so the same position can mean a different effect
     * after `refreshMaleEffects` replaces it.
     */
    public VoiceEffect getMaleEffect(int position) {
        return this.maleEffects.get(position);
    }

    /**
     * As with `getMaleEffect`, the position refers to whatever `femaleEffects` holds at the time
     * of the call.
     */
    public VoiceEffect getFemaleEffect(int position) {
        return this.femaleEffects.get(position);
    }

    /**
     * Writes into the existing `originalEffect` rather than replacing it, so every holder of the
     * reference sees the new values. The value given to `setName` becomes the prefix used by
     * `nextAdjustmentName`.
     */
    public void updateOriginalEffect(String filePath,
            int iconRes, int sampleRate,
            int channels, String name, boolean bVip) {
        this.originalEffect.setSampleRate(sampleRate);
        this.originalEffect.setVipOnly(bVip);
        this.originalEffect.setChannels(channels);
        this.originalEffect.setIconRes(iconRes);
        this.originalEffect.setFilePath(name);
        this.originalEffect.setName(filePath);
    }

    /**
     * Builds the target path in the processing directory and returns it only when neither that
     * file nor a same-named file under the favorites path exists. Otherwise it shows the
     * duplicate-name toast and returns null, so callers must handle null. For example, "A" yields
     * processDir + "A" + the default audio extension.
     */
    public String getNewAdjustmentPath(String adjustmentName) {
        String savedName = AudioFileManager.getProcessDir() + adjustmentName + AudioFileManager.getDefAudioExtension();
        String folder = AudioFileManager.getFavoriteFilePath() + "/" + adjustmentName +
                AudioFileManager.getDefAudioExtension();
        File f1 = new File(savedName);
        File f2 = new File(folder);
        if (f1.exists() != true && f2.exists() != true) {
            return savedName;
        } else {
            ToastHelper.showCustomToast(app.resource.ResourceUtils.getString(R.string.toast_rename_same_name));
        }
        return null;
    }

    /**
     * Collects saved adjustments from both stores and returns the original name followed by the
     * smallest count from 1 up that no saved adjustment uses. Example: with the name "Mine" and
     * saved names "Mine1" and "Mine3", it returns "Mine2". Only saved adjustments are checked, not
     * the templates.
     */
    public String nextAdjustmentName() {
        ArrayList<SampledVoiceEffect> maleAdjustments = loadSavedAdjustments("saveMaleAdjustment", "sams");
        ArrayList<SampledVoiceEffect> allAdjustment;
        if (maleAdjustments != null) {
            ArrayList<SampledVoiceEffect> femaleAdjustments = loadSavedAdjustments("saveFemaleAdjustment",
                    "safs");
            if (femaleAdjustments != null) {
                // The female entries are appended to the freshly loaded male list, a new
                // ArrayList, so stored data is not touched.
                maleAdjustments.addAll(femaleAdjustments);
            }
            allAdjustment = maleAdjustments;
        } else {
            allAdjustment = loadSavedAdjustments("saveFemaleAdjustment",
                    "safs");
        }
        // Both stores being absent means no name can clash, so the count starts and ends at 1.
        if (allAdjustment == null) {
            return originalEffect.getName() + 1;
        }
        // Terminates because the list is finite: at most `size() + 1` counts are tried before one
        // is free.
        for (int count = 1; ; count++) {
            if (!containsEffectFile(originalEffect.getName() + count, allAdjustment))
                return originalEffect.getName() + count;
        }
    }

    /**
     * Checks only the chosen gender's current working list, which includes template clones and any
     * refreshed adjustments. It does not read the stores the way `nextAdjustmentName` does.
     */
    public boolean isNameAvailable(String name, boolean male) {
        return this.containsEffectFile(name, male ? this.maleEffects : this.femaleEffects) != true;
    }

    /**
     * Linear scan that skips null entries and entries with a null name. It compares with `equals`,
     * so matching is exact and case-sensitive, and a null `effect` argument never matches.
     */
    public boolean containsEffectFile(String effect, ArrayList<? extends VoiceEffect> list) {
        for (int i = 0; i < list.size(); i++) {
            VoiceEffect voiceEffect = list.get(i);
            if (voiceEffect != null && voiceEffect.getName() != null) {
                if (voiceEffect.getName().equals(effect)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The store is chosen by `isVipOnly()`: false writes to "saveFemaleAdjustment" and sends code
     * 3, true writes to "saveMaleAdjustment" and sends code 2. The message goes out after the
     * write is applied, so a refresh triggered by it reads the new entry from the in-memory
     * preferences.
     */
    public void saveAdjustment(SampledVoiceEffect effect, Message completedMessage) {
        if (effect.isVipOnly() != true) {
            saveAdjustmentToPrefs(effect, "saveFemaleAdjustment",
                    "safs");
            completedMessage.code = 3;
            completedMessage.send();
        } else {
            saveAdjustmentToPrefs(effect, "saveMaleAdjustment",
                    "sams");
            completedMessage.code = 2;
            completedMessage.send();
        }
    }

    /**
     * Rebuilds from fresh template clones rather than appending to the current list, so repeated
     * refreshes never duplicate adjustments. Example: 13 templates plus 2 saved entries give 15
     * items, with the saved ones at positions 13 and 14 in position order. With no store or an
     * empty store, the existing list is returned unchanged.
     */
    public ArrayList<VoiceEffect> refreshFemaleEffects() {
        ArrayList<SampledVoiceEffect> adjustments = loadSavedAdjustments("saveFemaleAdjustment",
                "safs");
        if (adjustments != null && adjustments.size() > 0) {
            ArrayList<VoiceEffect> list = cloneEffects(femaleTemplates);
            list.addAll(adjustments);
            this.femaleEffects = list;
            return list;
        } else {
            return femaleEffects;
        }
    }

    /**
     * Same rebuild as `refreshFemaleEffects` for the male store; with 14 templates, saved
     * adjustments start at position 14.
     */
    public ArrayList<VoiceEffect> refreshMaleEffects() {
        ArrayList<SampledVoiceEffect> adjustments = loadSavedAdjustments("saveMaleAdjustment",
                "sams");
        if (adjustments != null && adjustments.size() > 0) {
            ArrayList<VoiceEffect> list = cloneEffects(maleTemplates);
            list.addAll(adjustments);
            this.maleEffects = list;
            return list;
        } else {
            return maleEffects;
        }
    }

    /**
     * Result delivery depends on the branch. It is synchronous on the caller's thread when both
     * values are 50 or the cached file exists. Otherwise it comes whenever `AudioProcesser`
     * reports, or after an mp3 conversion finishes.
     */
    public void processEffectAudio(int pitch, int sampleRate,
            String baseVoicePath,VoiceEffect voiceEffect,
            AudioProcesser.OnProcessCompletedListener completedListener) {
        String sourceFile;
        // A recording takes precedence. If there is no recorded file, the effect's own file is
        // used instead, converted first when it is an mp3.
        if (baseVoicePath != null && baseVoicePath.isEmpty() != true
                && com.blankj.utilcode.util.FileUtils.isFileExists(AudioFileManager.getRecodeFilePathWithExtension(baseVoicePath))) {
            sourceFile = AudioFileManager.getRecodeFilePathWithExtension(baseVoicePath);
        } else {
            // Without a usable recording, the source is resolved from the effect's file path
            // through the app context.
            sourceFile = FileUtils.getFile(MainApplication.getInstance().getBaseContext(), voiceEffect.getFilePath()).getAbsolutePath();
            if (com.blankj.utilcode.util.FileUtils.getFileExtension(sourceFile).equals("mp3")) {
                // mp3 sources are converted to wav first, then processed again
                String outputFile = com.blankj.utilcode.util.FileUtils.getDirName(sourceFile) + com.blankj.utilcode.util.FileUtils.getFileNameNoExtension(sourceFile) + ".wav";
                convertMp3ToPcm(sourceFile, outputFile, ()-> {
                    // Changes the effect passed in, so later calls with the same object find the
                    // wav name and skip conversion. Template objects are unaffected because
                    // working lists hold clones.
                    voiceEffect.setFilePath(com.blankj.utilcode.util.FileUtils.getFileName(outputFile));
                    // The re-entry takes the else branch again, now with a non-mp3 extension, so
                    // it falls through to processing instead of converting a second time.
                    processEffectAudio(pitch, sampleRate, baseVoicePath, voiceEffect, completedListener);
                });
                return;
            }
        }
        if (pitch == 50 && sampleRate == 50) { // 默认值
            completedListener.onComleted(sourceFile);
        } else {
            // Cache key joins the recording name, or "tmp" when it is null, with pitch and sample
            // rate. For example, recording "rec7" with pitch 40 and sample rate 90 gives
            // "rec740_90", qualified by the effect's name.
            String cacheName = AudioFileManager.getProcessedFilePath((baseVoicePath == null ? "tmp" : baseVoicePath) + pitch + "_" + sampleRate, voiceEffect.getName());
            if (com.blankj.utilcode.util.FileUtils.isFileExists(cacheName) != true) {
                AudioProcesser processer = new AudioProcesser(baseVoicePath, voiceEffect.getName());
                processer.setCompletedListener(completedListener);
                // `AudioProcesser` writes the result to `cacheName`, so the next call with the
                // same values hits the cache branch.
                processer.processVoice(sampleRate, pitch, sourceFile, cacheName);
            } else {
                completedListener.onComleted(cacheName);
            }
        }
    }

    /**
     * With a recording, it looks for a file named from the recording plus the effect's pitch. When
     * that file is missing, it transcribes the recording and feeds the text to a synthesis task
     * built from the same recording name and pitch. Without a recording, it reports the effect's
     * own file at once and does no recognition.
     */
    public void recognizeVoiceContent(int pitch, int sampleRate,
                                              String baseVoicePath, LockableVoiceEffect voiceEffect,
                                              TaskCallback<String> completed) {
        if (baseVoicePath != null && baseVoicePath.isEmpty() != true) {
            String cacheName = AudioFileManager.getRecodeFilePathWithExtension(baseVoicePath + Integer.toString(voiceEffect.getPitch()));
            if (com.blankj.utilcode.util.FileUtils.isFileExists(cacheName) != true) {
                String sourceFile = AudioFileManager.getRecodeFilePathWithExtension(baseVoicePath);
                SpeechTask.SpeechListener speechListener = new SpeechTask.SpeechListener() {
                    @Override
                    public void onSpeechSuccess(String result) {
                        // An empty transcript reports a failure with the no-content message
                        // instead of starting synthesis.
                        if (!result.equals("")) {
                            SpeechSynthesisTask task = new SpeechSynthesisTask(baseVoicePath,
                                    Integer.toString(voiceEffect.getPitch()), result, false);
                            task.setCallback(completed);
                            // From here the caller's callback is driven by the synthesis task on
                            // `TaskExecutor`, not by this method.
                            TaskExecutor.getInstance().execute(task);
                        } else {
                            completed.onFailed(new Exception(ResourceUtils.getString(R.string.voice_not_have_content)));
                        }
                    }

                    @Override
                    public void onSpeechFailed(Exception exception) {
                        // Recognition errors go straight to the caller's callback; no synthesis is
                        // attempted.
                        completed.onFailed(exception);
                    }
                };
                SpeechTask task = new SpeechTask(sourceFile, speechListener);
                // Recognition starts asynchronously and the method returns at once; the result
                // arrives through `speechListener`.
                task.start();
            } else {
                completed.onSuccess(cacheName);
            }
        } else {
            completed.onSuccess(FileUtils.getFile(MainApplication.getInstance().getBaseContext(), voiceEffect.getFilePath()).getAbsolutePath());
        }
    }

    /**
     * Reports through the message code: 0 on every grant, and 1 for both the rationale case and
     * the never-ask-again case. Callers therefore cannot tell those two denials apart from the
     * code alone.
     */
    public void requestRecordPermission(Message result) {
        PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // Every grant sends code 0.
                if (VoiceEffectManager.this.recordPermissionGranted != true) {
                    VoiceEffectManager.this.recordPermissionGranted = true;
                }
                result.code = 0;
                result.send();
            }

            @Override
            public void onRationale(List<String> perms) {
                result.code = 1;
                result.send();
            }

            @Override
            public void onNeverAskAgain(List<String> perms) {
                result.code = 1;
                result.send();
            }
        }, permissions, this.errorHandler, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Appends one JSON-serialized effect to the string set under `key` in the preferences file
     * `fileName`. It sets the effect's position first, so the stored JSON carries it.
     */
    public void saveAdjustmentToPrefs(SampledVoiceEffect effect, String fileName, String key) {
        SharedPreferences mPrefs = MainApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Set<String> saveData = mPrefs.getStringSet(key, null);
        // The set returned by SharedPreferences must not be changed, so it is copied first.
        if (saveData == null) {
            saveData = new HashSet<>();
        } else {
            saveData = new HashSet<>(saveData);
        }
        // Positions start at 1 and equal the set size before the add. For example, a set of 2
        // entries gives the new effect position 3, which `loadSavedAdjustments` sorts by.
        effect.setPosition(saveData.size() + 1);
        // A string set keeps one copy of identical JSON, so saving an effect whose serialized form
        // is already present does not grow the set.
        saveData.add(JsonUtils.toJson(effect));
        SharedPreferences.Editor mEditor = mPrefs.edit();
        // Storing null removes the key, and the later put writes the new set, so the final state
        // holds the copied set with the new entry.
        mEditor.putStringSet(key, null);
        mEditor.apply();
        mEditor.putStringSet(key, saveData);
        mEditor.apply();
    }

    /**
     * Returns null when the key was never written, unlike an empty list for a present but empty
     * set; `nextAdjustmentName` and the refresh methods test for both.
     */
    public final ArrayList<SampledVoiceEffect> loadSavedAdjustments(String fileName, String key) {
        ArrayList<SampledVoiceEffect> adjustments = new ArrayList<>();
        SharedPreferences mPrefs = MainApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Set<String> locks = mPrefs.getStringSet(key, null);
        if (locks == null) return null;
        for (String json : locks) {
            // Each saved string is parsed back into a `SampledVoiceEffect`, whatever type the
            // effect had when it was saved.
            SampledVoiceEffect effect = JsonUtils.fromJson(json, SampledVoiceEffect.class);
            adjustments.add(effect);
        }
        // The set's iteration order carries no meaning, so entries are sorted by ascending
        // position. For example, stored positions 3, 1, 2 come back as 1, 2, 3. `Collections.sort`
        // is stable, so equal positions keep their iteration order.
        Collections.sort(adjustments, new Comparator<SampledVoiceEffect>() {
            @Override
            public int compare(SampledVoiceEffect t0, SampledVoiceEffect t1) {
                if (t0.getPosition() < t1.getPosition()) return -1;
                else if (t0.getPosition() == t1.getPosition()) return 0;
                else return 1;
            }
        });
        return adjustments;
    }

    /**
     * Clones each effect in order. A clone that throws `CloneNotSupportedException` is logged and
     * skipped, so the result can be shorter than the input and later entries then sit at lower
     * positions.
     */
    public final ArrayList<VoiceEffect> cloneEffects(ArrayList<VoiceEffect> effects) {
        ArrayList<VoiceEffect> result = new ArrayList<>();
        for (VoiceEffect effect : effects) {
            try {
                result.add(effect.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Decodes `src` into a temporary PCM file, and on success wraps it as wav at `dst` before
     * running `callback`. The callback runs only from `onSuccess`, never from `onStart`,
     * `onProgress` or `onFail`.
     */
    public final void convertMp3ToPcm(String src, String dst, ActionCallback callback){
        // The temporary PCM path is built from the fixed name "mp3topcm", so every conversion
        // writes to the same file.
        String tempPath = AudioFileManager.getProcessedPcmFilePath("mp3topcm", "");
        boolean[] checkFlag = new boolean[1];

        TransPCMHandler.OnProgressListener listener = new TransPCMHandler.OnProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int i, int j) {

            }

            @Override
            public void onSuccess() {
                // The wav file must be written before the callback, because the callback re-enters
                // `processEffectAudio`, which reads the converted file.
                AudioConverter.convertPcmToWavDefault(tempPath, dst, true);
                callback.execute();
            }

            @Override
            public void onFail() {

            }
        };

        // The handler reads `src` and writes PCM to `tempPath`; it reports completion through
        // `listener`, which must be set before `start()`.
        TransPCMHandler transPCMHandler = new TransPCMHandler(src, tempPath);
        transPCMHandler.setListener(listener);
        transPCMHandler.start();
    }
}
