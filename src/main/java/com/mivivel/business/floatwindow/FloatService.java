/*
 * Runs an overlay voice tool: a float ball is added to the system window, and tapping it opens an
 * operation panel for recording, applying voice effects, and playing recorded, downloaded or
 * favorite voices after a configurable delay. One shared instance implements both the ball's and
 * the panel's listener interfaces, so each user action comes back here as a callback that changes
 * shared fields such as recorder, audioPlayer, currentPath, currentEffect and selectedEffect.
 * Processed recordings play through startSendCountdown and countdownRunnable, while chosen files
 * play through playWithDelay's toast countdown. showWindow(Context) must run before any callback,
 * because it creates the window manager, player, handlers and recorder that the callbacks use;
 * dismissWindow releases them again.
 */
package com.mivivel.business.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseApplication;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.audio.AudioProcesser;
import com.mivivel.business.floatwindow.FloatViewSetting.FloatViewSettingActivity;
import com.mivivel.business.floatwindow.RealTimeFloat.RealTimeFloatView;
import com.mivivel.business.login.BindPhoneActivity;
import com.mivivel.business.mine.MineFragment;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;

import app.ixrilio.DownloadTask;
import app.dub.fentatro.FentaTroVoicePresenter;
import app.voice.effect.VoiceEffect;
import app.mine.MineListItem;
import speech.baidu.SpeechTask;
import app.speech.SpeechSynthesisTask;
import app.config.AppConfig;
import app.recorder.AudioRecorder;
import app.resource.ResourceUtils;
import app.core.task.TaskExecutor;
import app.util.EventReporter;
import app.util.FileUtils;
import app.util.PrefsStore;
import app.util.ToastHelper;

import java.io.File;

public class FloatService implements FloatView.FloatWindowListener, FloatOriginalOperationView.FloatOperationListener{
    /**
     * Holds the single instance created by getInstance; it is public, so other code can read it
     * directly.
     */
    public static FloatService instance;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams = null;
    public FloatView floatView = null;
    public FloatOriginalOperationView originalView = null;
    public RealTimeFloatView realTimeView = null;

    /**
     * True while the float ball is not attached; showWindow(Context) and dismissWindow check it so
     * the ball is neither added twice nor dismissed twice.
     */
    public boolean isRemoved = true;
    public AudioRecorder recorder;
    public AudioPlayer audioPlayer;
    public View toastView;
    public Handler mainHandler, animHandler;
    public String currentPath;
    /**
     * Counts upward from 0 and is compared against countdownTotal; it is reset to 0 when the
     * countdown plays, is cancelled, or the panel collapses.
     */
    public int elapsedSeconds; // countdown to send
    public int countdownTotal;
    /**
     * False while an exclusive popup is attached, meaning any view shown by showPopup other than
     * the toast or the panel; showPopup refuses to add views until it is true again.
     */
    public boolean canAddView = true;
    /**
     * Set by returnToMain and read by countdownRunnable on its next tick, which then stops without
     * playing.
     */
    public boolean cancelled = false;
    public boolean realTimeMode = false;
    public Runnable progressRunnable;
    public VoiceEffect selectedEffect;
    public int animFrame = 0;
    /**
     * Reposts itself every 500 ms for as long as animHandler exists, stepping animFrame so that
     * the frame index cycles through 1 to 7; for example animFrame 9 gives 9 % 7 + 1 = 3.
     */
    public Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            if (animHandler != null) {
                animFrame++;
                String.format("recoding_%d", (animFrame % 7) + 1);
                animHandler.postDelayed(animRunnable, 500);
            }
        }
    };

    public int timerSeconds;
    public Runnable timerRunnable,
            countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mainHandler != null) {
                if (elapsedSeconds >= countdownTotal) {
                    // Clears every pending callback on mainHandler, not only the countdown, so the
                    // recording timer and the progress runnable also stop here.
                    mainHandler.removeCallbacksAndMessages(null);
                    originalView.updatePlayTitle(0, true);
                    elapsedSeconds = 0;
                    // With a background effect chosen, playBackgroundEffect starts its sound and
                    // then plays currentPath; otherwise the voice plays alone.
                    if(selectedEffect != null){
                        selectedEffect.getFilePath();
                        playBackgroundEffect(selectedEffect);
                    } else {
                        audioPlayer.play(currentPath);
                    }
                    playAfterSend = false;
                } else if (cancelled) {
                    elapsedSeconds = 0;
                    cancelled = false;
                    originalView.updatePlayTitle(0, true);
                } else {
                    originalView.updatePlayTitle(countdownTotal - elapsedSeconds, false);
                    elapsedSeconds++;
                    mainHandler.postDelayed(countdownRunnable, 1000);
                }
            }
        }
    };

    /**
     * The shared listener used for recordings; playDetail replaces it on the player with its own,
     * and prepareRecording attaches it again.
     */
    public AudioPlayer.OnAudioPlayerListener audioListener = new AudioPlayer.OnAudioPlayerListener() {
        @Override
        public void onStart() {
            // The progress runnable is created only once and does nothing but repost itself every
            // second, so later onStart calls add no second loop.
            if (progressRunnable == null) {
                progressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mainHandler.postDelayed(this, 1000);
                    }
                };
                mainHandler.postDelayed(progressRunnable, 0);
            }
        }

        @Override
        public void onCompleted(boolean success) {
            // Ends the looping background sound together with the voice before the play panel is
            // hidden.
            stopSound();
            if (originalView != null)
                originalView.hidePlayPanel();
        }
    };
    public SoundPool soundPool;
    public Context context;
    /**
     * soundId and streamId are 0 when no sample is loaded or playing; delay holds the seconds left
     * in playWithDelay; voiceId is the favorite being played, which playDetail's completion
     * callback reads.
     */
    public int soundId, streamId, delay, voiceId;
    /**
     * playbackEnabled is cleared by stopPlaying so that a download finishing afterwards does not
     * start playing; playDetail sets it again.
     */
    public boolean playAfterSend, playbackEnabled = true;
    public String recordName;
    public VoiceEffect currentEffect;

    /**
     * Creates the instance on the first call, and the lock keeps two threads from both creating
     * one.
     */
    public static FloatService getInstance() {
        if (instance == null) {
            synchronized (FloatService.class) {
                if (instance == null) {
                    instance = new FloatService();
                }
            }
        }
        return instance;
    }

    /**
     * Stops any playing stream and unloads the old sample before loading the new one. Playback
     * starts later in the OnLoadCompleteListener set in onFloatClick, so soundPool must already
     * exist. That listener plays at half volume with a loop count of 20, which means 21 plays in
     * all.
     */
    public void loadSound(String filename) {
        if (streamId != 0) {
            soundPool.stop(streamId);
            streamId = 0;
        }
        if (soundId != 0) {
            soundPool.unload(soundId);
        }
        soundId = soundPool.load(filename, 1);
    }

    /**
     * After release the pool is set to null, and onFloatClick builds a new one the next time the
     * panel opens.
     */
    public void releaseResources() {
        stopSound();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            streamId = 0;
        }
    }

    /**
     * Leaves streamId unchanged; only loadSound and releaseResources reset it to 0.
     */
    public void stopSound() {
        if (streamId != 0) {
            soundPool.stop(streamId);
        }
    }

    /**
     * Resets the count, but schedules a runnable only when none exists, so a second call without
     * stopTimer does not double the ticks. The first tick runs at once, so the panel shows 1
     * immediately.
     */
    public final void startTimer() {
        timerSeconds = 0;
        if (timerRunnable == null) {
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    timerSeconds++;
                    if (originalView != null)
                        originalView.setTimer(timerSeconds);
                    mainHandler.postDelayed(this, 1000);
                }
            };
            mainHandler.postDelayed(timerRunnable, 0);
        }
    }

    /**
     * Needs mainHandler, which prepareRecording creates, to be set.
     */
    public final void stopTimer() {
        mainHandler.removeCallbacks(timerRunnable);
        timerRunnable = null;
    }

    /**
     * Turning real-time mode on shows its view and also collapses the panel through showWindow();
     * turning it off removes the real-time view.
     */
    public final void refreshRealTimeMode() {
        if (realTimeMode) {
            setupRealTimeListener();
            showWindow();
        } else {
            if (realTimeView != null)
                realTimeView.removeFromWindow();
        }
    }

    /**
     * realTimeView is created in showWindow(Context), so that call must come first. A voice
     * selection ends real-time mode before handing the URL and package id to playDetail, which
     * uses the cached file or downloads it.
     */
    public final void setupRealTimeListener() {
        realTimeView.show();
        realTimeView.setOperationListener(new RealTimeFloatView.OperationListener() {
            @Override
            public void onVoiceSelected(String ixriLioUrl, int packageId) {
                realTimeMode = false;
                refreshRealTimeMode();
                playDetail(ixriLioUrl, packageId);
            }

            @Override
            public void onClose() {
                realTimeMode = false;
            }
        });
    }

    /**
     * Adds the float ball near the bottom right corner: x is the screen width minus 60 dp and y is
     * the screen height minus 100 dp, so a 1080 by 1920 screen at density 3 gives x 900 and y
     * 1620. The flags let touches outside the ball reach the app underneath and keep the ball from
     * taking key focus.
     */
    public void showWindow(Context context) {
        if (!isRemoved) {
            Log.e("FloatWindowManager", "view is already added here");
            return;
        }

        this.context = context;

        int windowWidth, windowHeight;
        isRemoved = false;

        if (windowManager == null)
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        windowWidth = screenSize.x;
        windowHeight = screenSize.y;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

        // The application overlay type is required from Android O on; older releases use the
        // system alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // 左上为原点
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 小球在窗口中的初始位置
        layoutParams.x = (int) (windowWidth - ResourceUtils.dpToPx(60));
        layoutParams.y = (int) (windowHeight - ResourceUtils.dpToPx(100));

        floatView = new FloatView(context);
        floatView.setParams(layoutParams);
        floatView.setIsShowing(true);
        floatView.setFloatWindowListener(this);
        windowManager.addView(floatView, layoutParams);

        toastView = ToastHelper.createToastView(ResourceUtils.getString( R.string.app_name));

        // The player is created before prepareRecording, so that call stops it and attaches
        // audioListener.
        audioPlayer = new AudioPlayer();
        audioPlayer.setPlayerListener(audioListener);

        prepareRecording();

        realTimeView = new RealTimeFloatView(context);
    }


    /**
     * Releases any previous recorder, stops playback, attaches the shared listener again and
     * creates the handlers if they are missing. Each call then picks a new recording name and a
     * new recorder, so every recording goes to a fresh file.
     */
    public void prepareRecording() {
        if (null != recorder) recorder.release();
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.setPlayerListener(audioListener);
        }

        if (null == mainHandler) {
            mainHandler = new Handler();
        }
        if (null == animHandler) {
            animHandler = new Handler();
        }

        // 录音名称
        recordName = AudioFileManager.getRecodeFile();
        // 准备新录音
        recorder = new AudioRecorder();
        recorder.prepare(AudioFileManager.getRecodeFilePath(recordName));
    }

    /**
     * Collapses the panel back to the ball: it cancels a pending countdown, stops playback and any
     * recording in progress, allows popups again and clears both effect choices. originalView must
     * exist, which onFloatClick ensures.
     */
    @Override
    public void showWindow() {

        mainHandler.removeCallbacks(countdownRunnable);

        elapsedSeconds = 0;
        audioPlayer.stop();
        removeFromWindow(originalView);
        canAddView = true;
        floatView.showButton();

        if (recorder.getStatus() == AudioRecorder.RecordStatus.STATUS_START) {
            recorder.stopRecord();
            stopTimer();
        }


        selectedEffect = null;
        currentEffect = null;
        originalView.resetEffects();

    }

    /* 原始交互界面的回调 */
    @Override
    public void startRecording() {
        // When an SMS login is required, the panel collapses and the phone binding screen opens
        // instead of recording.
        if (AppConfig.getInstance().shouldShowSmsLogin()) {
            showWindow();
            BindPhoneActivity.startActivity(context);
            return;
        }

        // prepareRecording replaces the recorder, so recording starts only when the new one
        // reports READY.
        prepareRecording();
        if (recorder == null
                || recorder.getStatus() != AudioRecorder.RecordStatus.STATUS_READY) {
            return;
        }

        if (recorder != null) {
            recorder.startRecord();
            startTimer();
            if (null != animHandler) {
                animHandler.post(animRunnable);
            }
        }
    }

    /**
     * A checked effect goes through speech recognition and synthesis. Otherwise the effect's
     * sample rate and channel values are passed to processAndPlay as pitch and tempo, and with no
     * effect 50 and 50 are passed, which processAndPlay treats as the unchanged recording.
     */
    @Override
    public void playRecording() {
        cancelled = false;

        if (currentEffect != null) {
            if (currentEffect.isChecked()) {
                recognizeSpeech(currentEffect);
            } else {
                processAndPlay(currentEffect.getSampleRate(),
                        currentEffect.getChannels(),
                        currentEffect);
            }
        } else {
            processAndPlay(50, 50, null);
        }
    }

    @Override
    public void stopRecording() {
        recorder.stopRecord();
        stopTimer();
    }

    @Override
    public void changeEffect() {
        // The panel decides the order of the effects; null means no effect, so playRecording then
        // plays the original recording.
        currentEffect = originalView.nextEffect();
        if (currentEffect == null) {
        }
    }

    @Override
    public void changeBackgroundEffect() {
        selectedEffect = originalView.nextBackgroundEffect();
        if (selectedEffect == null) {
        }
    }

    @Override
    public void toggleRealTime() {
        realTimeMode = !realTimeMode;
        refreshRealTimeMode();
    }

    /**
     * Stops playback and flags a cancel, which a running countdown notices on its next tick.
     */
    @Override
    public void returnToMain() {
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }

        cancelled = true;
        originalView.resetEffects();
    }

    /**
     * Saves the float window as disabled and turns off the first switch row in both settings lists
     * when they exist, then removes the panel and the ball, stops any recording and clears the
     * effect choices.
     */
    @Override
    public void close() {
        PrefsStore.setFloatWindowEnabled(false);

        if (MineFragment.adapterOne != null) {
            MineListItem item = (MineListItem) MineFragment.adapterOne.getItem(0);
            item.setSwitchOn(false);
            MineFragment.adapterOne.notifyDataSetChanged();
        }

        if (FloatViewSettingActivity.adapter != null) {
            MineListItem item = (MineListItem) FloatViewSettingActivity.adapter.getItem(0);
            item.setSwitchOn(false);
            FloatViewSettingActivity.adapter.notifyDataSetChanged();
        }


        removeFromWindow(originalView);

        dismissWindow();
        canAddView = true;

        if (recorder.getStatus() == AudioRecorder.RecordStatus.STATUS_START) {
            recorder.stopRecord();
            stopTimer();
        }

        originalView.resetEffects();
        selectedEffect = null;
        currentEffect = null;
    }

    /**
     * Builds a new panel on each tap and shows it centered at 240 by 234 dp. The SoundPool is
     * created only once, with up to 100 streams, and its load listener starts a sample as soon as
     * loadSound finishes loading it.
     */
    @Override
    public void onFloatClick() {
        if (context != null) {
            EventReporter.reportEvent("2009002", "显示展开的悬浮窗次数");
            // 展开原始交互界面
            originalView = new FloatOriginalOperationView(context);
            originalView.setListener(this);
            showPopup(originalView, 240, 234);
            //播放Audio
            if(soundPool == null) {
                soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        streamId = soundPool.play(soundId, 0.5f, 0.5f, 1, 20, 1.0f);
                    }
                });
            }
            prepareRecording();
        }
    }

    @Override
    public void playMadeVoice(String path) {
        audioPlayer.stop();
        playWithDelay(path);
    }

    @Override
    public void showMyVoice() {
        originalView.showMyVoiceList();
    }

    @Override
    public void showFavorites() {
        originalView.showFavoriteList();
    }

    @Override
    public void stopPlaying() {
        audioPlayer.stop();
        playbackEnabled = false;
    }

    @Override
    public void playFile(String path) {
        audioPlayer.stop();
        playWithDelay(path);
    }

    /**
     * Downloaded voices are cached under a path derived from the id, so a second request for the
     * same id plays the cached file without downloading again. The listener set here replaces
     * audioListener; after a successful play with a nonzero voiceId it reports the track through
     * the presenter.
     */
    @Override
    public void playDetail(String path, int id) {
        playbackEnabled = true;

        EventReporter.reportEvent("2009008", "悬浮窗我的收藏播放语音");
        if (path != null) {
            voiceId = id;

            if (audioPlayer == null) {
                audioPlayer = new AudioPlayer();
            }

            String name = AudioFileManager.getDownloadFilePath(id);

            audioPlayer.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCompleted(boolean success) {
                    if (success &&  voiceId != 0) {
                        FentaTroVoicePresenter presenter =
                                new FentaTroVoicePresenter(context);
                        presenter.activateTrackCallback(2, voiceId, () -> {});
                    }
                }
            });

            if (FileUtils.isFileExists(name)) {
                Log.i("TAG", "current voice package is exist");
                playWithDelay(name);
            } else {
                // The loading toast stays up until the task reports, and it makes playWithDelay
                // return early until setLoading(false) removes it.
                setLoading(true);

                TaskStatus task = new DownloadTask(path, name);
                task.setCallback(new TaskCallback<String>() {
                    @Override
                    public void onSuccess(String path) {
                        setLoading(false);

                        if (audioPlayer.getMediaPlayerId() <= 0) {
                            audioPlayer.stop();
                        }

                        // Skipped when stopPlaying ran during the download, so the file is kept
                        // for next time but not played.
                        if (playbackEnabled) {
                            playWithDelay(path);
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        setLoading(false);
                        showTemporaryToast(ResourceUtils.getString(R.string.toast_download_error));
                    }
                });
                TaskExecutor.getExecutor().execute(task);
            }
        }
    }

    /**
     * Tears down in order: the countdown, the ball, the panel, the player, the sound pool, and
     * then real-time mode. The window manager is kept, and showWindow(Context) rebuilds the
     * player.
     */
    public void dismissWindow() {
        if (isRemoved) {
            Log.e("FloatWindowManager", "window can not be dismiss cause it has not been added");
            return;
        }

        isRemoved = true;

        if (mainHandler != null)
            mainHandler.removeCallbacks(countdownRunnable);
        elapsedSeconds = 0;

        floatView.setIsShowing(false);
        if (windowManager != null && floatView != null)
            removeFromWindow(floatView);

        if (originalView != null)
            removeFromWindow(originalView);

        audioPlayer.release();

        releaseResources();

        if (realTimeMode) {
            realTimeMode = false;
            refreshRealTimeMode();
        }
    }

    /**
     * Removes a view only when it is shown and attached, so calling this for a view that was never
     * added or has already been removed does nothing.
     */
    public final void removeFromWindow(View view) {
        if (windowManager == null)
            return;
        if (view != null && view.isShown() && view.getWindowToken() != null) {
            windowManager.removeViewImmediate(view);
        }
    }

    /**
     * Pitch and tempo of 50 each mean no change, so the raw recording is used without processing.
     */
    public final void processAndPlay(int pitch, int tempo, @Nullable VoiceEffect effect) {
        // The final copy is needed by the listener below and shadows the field of the same name,
        // so this method never changes the background effect field.
        final VoiceEffect selectedEffect = effect;
        if (tempo == 50 && pitch == 50) {
            currentPath = AudioFileManager.getRecodeFilePathWithExtension(recordName);
            startSendCountdown(currentPath);
        } else {
            // The effect's tag caches the processed output path. Choosing the same effect again
            // reuses that file, while it is not older than the recording, instead of reprocessing.
            if(effect != null && effect.getTag() != null
                    && new File(effect.getTag()).lastModified()
                    >= new File(AudioFileManager.getRecodeFilePathWithExtension(recordName)).lastModified()){
                currentPath = effect.getTag();
                startSendCountdown(currentPath);
            }else {
                // Processing runs asynchronously; the completion callback stores the output path
                // in the effect's tag and starts the countdown only for a non-null effect.
                AudioProcesser processor = new AudioProcesser(recordName, effect.getName());
                processor.setCompletedListener(new AudioProcesser.OnProcessCompletedListener() {
                    @Override
                    public void onComleted(String path) {
                        if (selectedEffect != null) {
                            selectedEffect.setTag(path);
                            currentPath = path;
                            startSendCountdown(currentPath);
                        }
                    }
                });
                processor.processVoice(tempo, pitch);
            }
        }
    }

    /**
     * The effect whose name matches the original title means no background, so the choice is
     * cleared. Any other effect loads its sound, which starts looping once loaded, and the voice
     * then plays over it.
     */
    public final void playBackgroundEffect(VoiceEffect effect) {
        stopSound();
        if (effect.getName().equals(ResourceUtils.getString(R.string.voice_effect_title_original))) {
            selectedEffect = null;
        } else {
            loadSound(FileUtils.getFile(context, effect.getFilePath()).getAbsolutePath());
        }
        audioPlayer.play(currentPath);
    }

    /**
     * Needs the recorded file to exist; if it is missing, a toast is shown and nothing is sent.
     */
    public final void recognizeSpeech(final VoiceEffect effect) {
        final String adPath = AudioFileManager.getRecodeFilePathWithExtension(recordName);
        if (!new File(adPath).exists()) {
            showTemporaryToast(ResourceUtils.getString(R.string.voice_effects_toast_file_none));
            return;
        }

        SpeechTask.SpeechListener speechListener = new SpeechTask.SpeechListener() {
            @Override
            public void onSpeechSuccess(String resultText) {
                // Empty recognized text only shows a toast. Otherwise the text is synthesized
                // using the effect's pitch as the effect code, the output name is stored as the
                // effect's remark, and the result plays after the send countdown.
                if (resultText.equals("")) {
                    showTemporaryToast(ResourceUtils.getString(R.string.voice_not_have_content));
                } else {
                    String effectCode = Integer.toString(effect.getPitch());
                    TaskStatus speechTask = new SpeechSynthesisTask(recordName, effectCode, resultText, false);
                    speechTask.setCallback(new TaskCallback<String>() {
                        @Override
                        public void onSuccess(String path) {
                            String name = FileUtils.getFileNameWithoutExtension(path);
                            effect.setRemark(name);
                            currentPath = AudioFileManager.getRecodeFilePathWithExtension(name);
                            startSendCountdown(currentPath);
                        }

                        @Override
                        public void onFailed(Exception e) {
                        }
                    });
                    TaskExecutor.getInstance().submit(speechTask);
                }
            }

            @Override
            public void onSpeechFailed(Exception e) {
            }
        };

        String s = adPath;
        SpeechTask task = new SpeechTask(s, speechListener);
        task.start();
    }

    /**
     * The toast is shown only when it is not already visible, but removal is always scheduled one
     * second after this call, so a toast that is already showing may disappear sooner.
     */
    public final void showTemporaryToast(String text) {
        if (toastView != null && !toastView.isShown()) {
            TextView toastText = toastView.findViewById(R.id.tv_toast_text);
            toastText.setText(text);
            showPopup(toastView, 200, 50);
        }

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeFromWindow(toastView);
            }
        }, 1000);
    }

    /**
     * Popups are centered and sized in dp. The toast gets no dim; the panel keeps these params in
     * layoutParams and is drawn opaque. Any other view becomes exclusive: canAddView stays false
     * until an outside touch removes it.
     */
    public final void showPopup(View view, int width, int height) {
        if (!canAddView)
            return;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) ResourceUtils.dpToPx(width);
        params.height = (int) ResourceUtils.dpToPx(height);
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

        params.dimAmount = 0.5f;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;

        if (view == toastView) {
            params.dimAmount = 0f; //背景不模糊
        }  else if (view == originalView) {
            params.format = PixelFormat.RGBA_8888;
            originalView.layoutParams = params;
        }else {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        removeFromWindow(view);
                        canAddView = true;
                    }
                    return false;
                }
            });
            canAddView = false;
        }
        windowManager.addView(view, params);
    }

    /**
     * Ignored while the player is busy. The delay is read fresh each time, and any pending tick is
     * removed before posting, so a restarted countdown never runs twice.
     */
    public final void startSendCountdown(String url) {
        if (!audioPlayer.isPlaying()) {
            currentPath = url;

            if (mainHandler != null) {
                countdownTotal = PrefsStore.getPlayDelayDuration();
                mainHandler.removeCallbacks(countdownRunnable);
                mainHandler.post(countdownRunnable);
            }
        }
    }

    /**
     * Shows the loading text only when the toast is not already visible; hiding removes it
     * whatever text it holds.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            if (toastView != null && !toastView.isShown()) {
                TextView toastText = toastView.findViewById(R.id.tv_toast_text);
                toastText.setText(R.string.dialog_loading_text);
                showPopup(toastView, 200, 50);
            }
        } else {
            removeFromWindow(toastView);
        }
    }

    /**
     * Returns while the toast is visible, so a loading toast or another delay countdown blocks a
     * new play. With a delay of 3 the toast shows 3, then 2 after one second and 1 after two, and
     * the file plays after three seconds; with a delay of 0 it plays at once.
     */
    public void playWithDelay(final String url) {
        if(toastView.isShown()){
            return;
        }
        canAddView = true;
        delay = PrefsStore.getPlayDelayDuration();
        if (toastView == null) {
            toastView = LayoutInflater.from(BaseApplication.a().getBaseContext()).inflate(R.layout.widget_toast_layout, null);
        }

        TextView toastText = toastView.findViewById(R.id.tv_toast_text);
        if (delay != 0) {
            toastText.setText(String.format(ResourceUtils.getString(R.string.send_toast_delay), delay));

            final Handler h = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    delay--;
                    if (delay > 0) {
                        TextView toastText =  toastView.findViewById(R.id.tv_toast_text);
                        toastText.setText(String.format(ResourceUtils.getString(R.string.send_toast_delay),delay));
                        h.postDelayed(this, 1000);
                    } else {
                        h.removeCallbacks(this);
                        removeFromWindow(toastView);
                        canAddView = true;
                        audioPlayer.play(url);
                        delay = 0;
                    }
                }
            };
            showPopup(toastView, 200, 50);
            h.postDelayed(r,1000);

        } else {
            audioPlayer.play(url);
        }
    }
}
