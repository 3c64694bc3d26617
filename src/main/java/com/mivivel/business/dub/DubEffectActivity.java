/*
 * Turns a recorded voice, or a mix of it with a chosen background, into an MP3 and returns it to
 * the calling screen as an activity result. Tapping the complete button either opens a name dialog
 * (when isFentaTro is true) or goes straight to saveVoice. saveVoice copies the audio or its
 * background mix into the dub folder and hands the copy to convertWavToMp3. That method runs an
 * FFmpeg job with the command from getCommand, which also sets mp3Path. ConvertSubscriber then
 * calls back() to set the result and finish, or closes the dialogs on error or cancel; canExecute
 * blocks a second save until one of these outcomes resets it.
 */
package com.mivivel.business.dub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dialog.LoadingDialog;
import app.dialog.SaveNameDialog;
import app.voice.effect.VoiceEffect;
import app.util.ExpandableTextUtils;
import app.util.EventReporter;
import app.util.FileUtils;
import app.util.ToastHelper;
import com.brinovel.zyb.R;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.effects.VoiceEffectsActivity;

import app.resource.ResourceUtils;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * @Description:配音编辑
 */
public class DubEffectActivity extends VoiceEffectsActivity {
    /**
     * Name typed into the save dialog; ConvertSubscriber.onFinish passes it to back(), which puts
     * it in the result only when isFentaTro is true.
     */
    public String etContentStr = "";
    /*
    自制语音的id
     */
    public int convertId;
    /*
    列表的position
     */
    public int index;
    /*
    来自自制,否则为接单
     */
    public boolean isFentaTro;
    public AudioPlayer audioPlayer;
    public SaveNameDialog saveNameDialog;
    public TextView tvComplete;
    public LoadingDialog loadingDialog;
    /**
     * Output path of the MP3; getCommand writes it while building the FFmpeg command, and onFinish
     * returns it as the "url" extra.
     */
    public String mp3Path = "";
    /**
     * Re-entry guard: saveVoice clears it when a save starts, and back(), the duplicate-file
     * checks, a null command, onCancel and onError set it again.
     */
    public boolean canExecute = true;

    /**
     * Builds the result: "url" and "index" always, "title" only when isFentaTro is true, "voiceId"
     * only for a non-zero convertId. The result code is 24843 whenever convertId is non-zero,
     * otherwise 21007 when isFentaTro is true and 1356 when it is false.
     */
    private void back(String mp3Path, String name) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("url", mp3Path);
        bundle.putInt("index", index);
        if (isFentaTro) {
            bundle.putString("title", name);
        }
        if (convertId != 0) {
            bundle.putInt("voiceId", convertId);
        }
        intent.putExtras(bundle);
        if (convertId != 0) {
            setResult(24843, intent);
        } else {
            setResult(isFentaTro ? 21007 : 1356, intent);
        }
        canExecute = true;
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置顶部标题
        setTopTitle(R.string.made_voice_activity_title);

        // convertId is read only when isFentaTro is true, so on the other path it stays 0 and
        // back() sends no voiceId.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFentaTro = bundle.getBoolean("isFentaTro");
            if (isFentaTro) {
                convertId = bundle.getInt("voiceId");
            }
            index = bundle.getInt("index");
        }

        // The inherited save, share and advanced controls are hidden so that saving goes through
        // the complete button instead.
        btnSave.setVisibility(View.GONE);
        btnShare.setVisibility(View.GONE);
        advancedView.setVisibility(View.GONE);

        tvComplete = findViewById(R.id.tv_complete);
        tvComplete.setVisibility(View.VISIBLE);
        tvComplete.setOnClickListener(this::onClick);
        limitRecordTime = 20;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The rapid-click check runs after super.onClick, so the base class still sees every click
        // and only the complete handling is throttled.
        if (ExpandableTextUtils.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.tv_complete) {
            // With a null initialFileName the save is refused with a toast; saveVoice repeats this
            // check for the dialog path.
            if (initialFileName == null) {
                ToastHelper.showToastResource(R.string.voice_effects_toast_first_do);
                return;
            }
            // The isFentaTro path first asks for a name, passing a limit of 20 to the dialog, and
            // saving happens in saveNameListener.onSave; the other path saves at once with no
            // name.
            if (isFentaTro) {
                //弹窗
                saveNameDialog = new SaveNameDialog(this, ResourceUtils.getString(R.string.slefmade_savename_dialog_confirm),
                        ResourceUtils.getString(R.string.slefmade_savename_dialog_cancle), ResourceUtils.getString(R.string.slefmade_savename_dialog_confirm),
                        20, R.string.savename_limit_count);
                saveNameDialog.setListener(saveNameListener);
                saveNameDialog.show();
                EventReporter.reportEvent("2026001", "自制录制进入点击完成");
            } else {//接单
                saveVoice();
                EventReporter.reportEvent("2026002", "我要接单进入点击完成");
            }
        }
    }

    /**
     * Called only from ConvertSubscriber callbacks, which run after convertWavToMp3 has created
     * loadingDialog, so that dialog is non-null here.
     */
    private void closeDialog() {
        if ((saveNameDialog != null) && saveNameDialog.isShowing()) {
            saveNameDialog.dismiss();
        }
        loadingDialog.dismiss();
    }

    public SaveNameDialog.SaveNameListener saveNameListener = new SaveNameDialog.SaveNameListener() {
        @Override
        public void onSave(String voicename) {
            // saveVoice runs before the name is stored; the name reaches the result only through
            // etContentStr, which onFinish reads.
            saveVoice();
            etContentStr = voicename;
        }

        @Override
        public void cancel() {
            // Cancelling only closes the dialog; no save has started, so canExecute is untouched.
            saveNameDialog.dismiss();
        }
    };

    private void saveVoice() {
        if (initialFileName == null) {
            ToastHelper.showToastResource(R.string.voice_effects_toast_first_do);
            return;
        }
        // Drops a second save while one is still running.
        if (!canExecute) {
            return;
        }
        canExecute = false;
        VoiceEffect voiceEffect = mPresenter.getBackgroundEffect(backgroundSelectedPosition);

        // Position 0 means no background: the recording itself is copied. Any other position first
        // mixes the chosen background file into the recording.
        if (backgroundSelectedPosition == 0) {
            String path = handleSavePath();
            // Example: for a selected file take1.wav, the check looks for take1 plus the default
            // extension in the save folder; an existing file cancels the save and re-enables it.
            String tmpFilePath = path + "/" + FileUtils.getFileNameWithoutExtension(currentSelectedAudioFile)
                    + AudioFileManager.getDefAudioExtension();
            //判断是否存在同名文件
            if (FileUtils.isFileExists(tmpFilePath)) {
                ToastHelper.showToastResource(R.string.voice_effectd_mix_file_is_already_exist);
                canExecute = true;
                return;
            }
            // saveAudioToDub returns the path of the copy, which becomes the FFmpeg input.
            String convertTmpPath = AudioFileManager.saveAudioToDub(currentSelectedAudioFile, isFentaTro);
            convertWavToMp3(convertTmpPath);
        } else {
            // The duplicate check uses the mix-file name for this recording and background effect,
            // resolved in the same folder that handleSavePath would pick.
            String path = handleBackgroundPath(AudioFileManager.getBackgroundMixFile(
                    FileUtils.getFileNameWithoutExtension(currentSelectedAudioFile),
                    voiceEffect.getName() + AudioFileManager.getDefAudioExtension()));
            //判断是否存在同名文件
            if (FileUtils.isFileExists(path)) {
                ToastHelper.showToastResource(R.string.voice_effectd_mix_file_is_already_exist);
                canExecute = true;
                return;
            }
            // Conversion starts from this callback once the mixed file exists.
            createMixAudio(voiceEffect.getName(), voiceEffect.getFilePath(), new MixCallback() {
                @Override
                public void onSuccess(String mixAudio) {
                    String convertTmpPath = AudioFileManager.saveAudioToDub(mixAudio, isFentaTro);
                    convertWavToMp3(convertTmpPath);
                }
            });
        }
    }

    /**
     * Both path helpers pick the folder by isFentaTro, matching the flag passed to saveAudioToDub.
     */
    private String handleBackgroundPath(String name) {
        if (isFentaTro) {
            return AudioFileManager.getFentaTroFilePath(name);
        } else {
            return AudioFileManager.getAcceptOrderFilePath(name);
        }
    }

    private String handleSavePath() {
        if (isFentaTro) {
            return AudioFileManager.getFentaTroFilePath();
        } else {
            return AudioFileManager.getAcceptOrderFilePath();
        }
    }

    /**
     * The loading dialog is shown first so that closeDialog in the callbacks always has one to
     * dismiss. A null command, from an empty input path, resets canExecute and closes the screen
     * without setting a result.
     */
    private void convertWavToMp3(String path) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        ConvertSubscriber subscriber = new ConvertSubscriber(this);
        String[] cmd = getCommand(path);
        if (cmd == null) {
            canExecute = true;
            ToastHelper.showCustomToast("获取文件失败,请重试");
            loadingDialog.dismiss();
            this.finish();
            return;
        }
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmd)
                .subscribe(subscriber);
    }

    /**
     * Holds the activity weakly so a running FFmpeg job does not keep a closed screen in memory;
     * each callback returns early when the activity is gone or destroyed.
     */
    public static class ConvertSubscriber extends RxFFmpegSubscriber {
        public WeakReference<DubEffectActivity> activityRef;

        public ConvertSubscriber(DubEffectActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgress(int progress, long progressTime) {
        }

        @Override
        public void onCancel() {
            DubEffectActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            activity.closeDialog();
            activity.canExecute = true;
        }

        @Override
        public void onError(String message) {
            DubEffectActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            activity.closeDialog();
            activity.canExecute = true;

        }

        @Override
        public void onFinish() {
            DubEffectActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // back() sets the result and calls finish(), then both dialogs are dismissed.
            activity.back(activity.mp3Path, activity.etContentStr);
            activity.closeDialog();
        }
    }

    /**
     * Also sets mp3Path as a side effect, so it runs before the job starts and before onFinish
     * reads that field.
     */
    private String[] getCommand(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        String fileName = file.getName();
        if (fileName == null) {
            return null;
        }
        // Strips the extension at the last dot: /dir/take1.wav gives take1, and mp3Path becomes
        // the convert folder followed directly by take1.mp3, with no separator added.
        int dotIndex = fileName.lastIndexOf(".");
        fileName = fileName.substring(0, dotIndex);
        mp3Path = AudioFileManager.getConvertMp3Dir() + fileName + ".mp3";
        RxFFmpegCommandList list = new RxFFmpegCommandList();
        // FFmpeg arguments: the input file, a 44100 Hz sample rate, 2 channels, a 16k bitrate and
        // MP3 format, written to mp3Path.
        list.append("-i");
        list.append(path);
        list.append("-ar");
        list.append("44100");
        list.append("-ac");
        list.append("2");
        list.append("-ab");
        list.append("16k");
        list.append("-f");
        list.append("mp3");
        list.append(mp3Path);
        return list.build();
    }
}
