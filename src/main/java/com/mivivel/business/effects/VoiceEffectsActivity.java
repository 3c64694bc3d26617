/*
 * Records a voice clip, turns it into a changed voice with an effect picked from male, female or
 * background grids, and lets the user play, share or save the result. RecordController callbacks
 * fill in initialFileName and recodeFileName, and most actions stay blocked until initialFileName
 * is set. Every effect click goes through handleItemClick. It updates VoiceEffectManager's
 * editable original effect, runs async processing, and plays the output through
 * playWithBackground. playWithBackground pairs AudioPlayer with a looping SoundPool background.
 * One Handler drives both the playback and recording second counters through the shared
 * timerNumber. Ad and VIP screens return through request codes 111 and 112.
 */
package com.mivivel.business.effects;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.Message;
import com.mivivel.business.ad.AdSplashActivity;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioMixTask;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.audio.AudioProcesser;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;
import com.mivivel.net.NetWork;
import com.mivivel.widget.button.RoundCornerButton;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.base.ActionCallback;
import app.base.MessageHandler;
import app.ad.AdFreeManager;
import app.voice.effect.EffectListAdapter;
import app.voice.effect.LockableVoiceEffect;
import app.voice.effect.SampledVoiceEffect;
import app.voice.effect.VoiceEffect;
import app.voice.effect.VoiceEffectManager;
import app.dialog.AdjustmentNameDialog;
import app.dialog.NeedVipDialog;
import app.dialog.PermissionDialog;
import app.dialog.SaveEffectNameDialog;
import app.dialog.ShareVoiceDialog;
import app.tutorial.ui.TutorialDialog;
import app.dialog.VipSuccessDialog;
import app.resource.ResourceUtils;
import app.core.task.TaskExecutor;
import app.util.EventReporter;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.StringUtils;
import app.util.ToastHelper;
import app.recorder.RecordController;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceEffectsActivity extends BaseActivity implements MessageHandler, View.OnClickListener, VoiceEffectsAdvancedView.VoiceEffectsProgressListener {

    /**
     * Cleared by handleItemClick when an ad-gated effect is picked after recording. It is set back
     * to true by isEffectsNeedAD, by a missing recording file, or by a failed recognition. While
     * it is false, both voice grids reject clicks.
     */
    public boolean canSelect = true; // 是否可以切换音效
    /**
     * Set when VoiceEffectsAdActivity is started with request 111 and reset when that request
     * returns, so only one ad screen is launched at a time.
     */
    public boolean isEffectsNeedADShowing = false; // 是否正有变声器广告显示

    /**
     * Male grid clicks report the event first, even if the click is then rejected because
     * canSelect is false; a false return tells the adapter the click was not taken.
     */
    public EffectListAdapter.EffectClickListener maleListener = new EffectListAdapter.EffectClickListener() {
        @Override
        public boolean onEffectClick(RecyclerView recyclerView, View itemView, int position, VoiceEffect effect) {
            EventReporter.reportEvent("2004006", "点击每个音效次数");

            if (!canSelect) {
                return false;
            }
            return handleItemClick(effect, true);
        }
    };

    /**
     * Same as the male listener, but passes false so the effect is treated as a female one.
     */
    public EffectListAdapter.EffectClickListener femaleListener = new EffectListAdapter.EffectClickListener() {
        @Override
        public boolean onEffectClick(RecyclerView recyclerView, View itemView, int position, VoiceEffect effect) {
            EventReporter.reportEvent("2004006", "点击每个音效次数");

            if (!canSelect) {
                return false;
            }
            return handleItemClick(effect, false);
        }
    };

    /**
     * A background pick re-runs handleItemClick for the effect currently selected in whichever
     * voice grid is visible, so the voice is processed and replayed. playWithBackground then reads
     * the background grid's selected position to choose the loop. It returns true whatever
     * handleItemClick decides.
     */
    public EffectListAdapter.EffectClickListener backgroundListener = new EffectListAdapter.EffectClickListener() {
        @Override
        public boolean onEffectClick(RecyclerView recyclerView, View itemView, int position, VoiceEffect effect) {
            EventReporter.reportEvent("2004007", "点击每个环境音效");
            boolean isMale = maleView.getVisibility() == View.VISIBLE;
            EffectListAdapter adapter = isMale ? maleAdapter : femaleAdapter;
            int index = adapter.getSelectedPosition();
            VoiceEffect effects;
            if (isMale) {
                mPresenter.getMaleEffectTitle(index);
                effects = mPresenter.getMaleEffect(index);
            } else {
                mPresenter.getFemaleEffectTitle(index);
                effects = mPresenter.getFemaleEffect(index);
            }
            handleItemClick(effects, isMale);
            return true;
        }
    };

    /**
     * Name of the effect last sent for processing. It is the ad-flag key in isEffectsNeedAD, and
     * it is compared with the origin-effect string when playback completes.
     */
    public String currentSelectedEffectTitle; // 当前要播放的音效名称
    /**
     * Path that was last played. Share, save and createMixAudio use it as their source, and the
     * recorder, the processing callbacks, playAudio and playWithBackground all overwrite it.
     */
    public String currentSelectedAudioFile;//当前选择的文件路径（修音处理产生的文件）
    /**
     * Base name without extension; AudioFileManager.getRecodeFilePathWithExtension turns it into a
     * full path. Tempo and pitch changes reprocess this name.
     */
    public String recodeFileName; // 录制的音频文件名称
    public File defaultFileName;
    /**
     * Absolute path of the bundled default voice, resolved in initView; playAudio falls back to it
     * when nothing has been recorded.
     */
    public String defaultFilePath; // 默认音频文件路径

    public VoiceEffectsAdvancedView advancedView; // 进阶参数视图

    /**
     * Holds the effect lists and the editable original effect whose sample rate and channels the
     * advanced seek bars change.
     */
    public VoiceEffectManager mPresenter; // 逻辑实现

    public RecyclerView maleView; // 男声音效
    public RecyclerView femaleView; // 女声音效
    public RecyclerView backgroundView; // 背景音效

    public EffectListAdapter maleAdapter; // 男声音效adapter
    public EffectListAdapter femaleAdapter; // 女声音效adapter
    public EffectListAdapter backgroundAdapter; // 背景音效adapter

    public Button btnMale, btnFemale, btnShare, btnSave;
    public RoundCornerButton rcbREC, rcbRecordEffects;

    public AudioPlayer player;

    /**
     * Created on the main thread in initView, so both counter runnables run on the UI thread and
     * can update timeTextView.
     */
    public Handler mHandler; //定时器计数
    /**
     * Seconds counted by whichever counter is running; playback and recording share it, and both
     * reset it to 0.
     */
    public int timerNumber;//定时器计数的次数
    /**
     * Non-null only while the playback counter is scheduled; the null check in onStart stops a
     * second counter from being posted.
     */
    public Runnable timeTextRunnable; // 播放计时重绘

    /**
     * False while a LockableVoiceEffect recognition request is pending; a second such click during
     * that time is refused.
     */
    public boolean canSelectProfession = true;
    /**
     * Set false when a sampled effect's output starts while recognition is pending, so the
     * recognition result is not played over it; playback completion sets it true again.
     */
    public boolean canPlay = true;
    public RecordController mWaveLineRecoder;//进行录制的类

    public TextView timeTextView;//录音时的时间展示
    public Runnable mTimeTextRunnable;//录音计时
    public ImageView ivPlaySoundWave;//喇叭动画

    /**
     * Background grid position captured at each click. Position 0 means no background:
     * playWithBackground loads no loop, and share/save skip mixing.
     */
    public int backgroundSelectedPosition; // 选中的背景音效位置

    /**
     * The recording counter stops the recording when it reaches this many seconds, which is
     * earlier than the 60000 ms maximum given to the recorder.
     */
    public int limitRecordTime = 30;//最多录音时长

    public VipSuccessDialog successDialog; // 会员领取成功弹窗

    /**
     * SoundPool stream id of the playing background loop; 0 means no stream has been started yet.
     */
    public int soundPoolStreamID;
    /**
     * Sample id from the last SoundPool.load; loading is async, so playback starts in the
     * load-complete listener.
     */
    public int soundPoolID;
    public SoundPool soundPool;

    /**
     * Null until the recorder reports a ready file. The null check gates the network check, ad
     * gating, the file-existence check, share and save.
     */
    public String initialFileName; // 录制开始录音的文件

    public boolean canProfessionalPlay = true;
    public boolean canProfessionalModeDoing = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Builds the title bar, with back on the left and the tutorial text on the right, before
        // initView binds the rest of the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects);
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.home_tab_title_01);
        setRightButton(ResourceUtils.getString(R.string.use_tutorial));
        initView();
    }

    /**
     * 变声器界面初始化
     */
    public void initView() {
        // The manager must exist first, because advancedView and all three adapters read their
        // effects from it.
        mPresenter = new VoiceEffectManager(this, new RxPermissions(this));

        /* 布局初始化 */
        advancedView = findViewById(R.id.view_adjust_attribute);
        rcbRecordEffects = findViewById(R.id.bcb_effects_record);
        rcbREC = findViewById(R.id.showREC);
        btnSave = findViewById(R.id.btn_save);
        btnShare = findViewById(R.id.btn_share);
        btnMale = findViewById(R.id.btn_male);
        btnFemale = findViewById(R.id.btn_female);
        // The advanced view reports tempo and pitch changes back to this activity, and starts
        // bound to the manager's original effect.
        advancedView.setVoiceEffectsProgessListener(this);
        advancedView.setItem(mPresenter.getOriginalEffect());
        // The volume bar is hidden; onVolumeChange ignores its value anyway.
        advancedView.setVolumeSeekBarVisibility(false);

        // 监听
        btnFemale.setOnClickListener(this);
        btnMale.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        rcbRecordEffects.setOnClickListener(this);

        timeTextView = findViewById(R.id.tv_voice_effects_time);
        timeTextView.setText(R.string.cleae_time_count);

        ivPlaySoundWave = findViewById(R.id.iv_play_sound_wave);
        Glide.with(this).load(R.drawable.play_sound_wave)
                .placeholder(R.drawable.play_sound_wave)
                .into(ivPlaySoundWave);

        /* 初始化男声音效 */
        GridLayoutManager maleManager = new GridLayoutManager(this, 4);
        maleView = findViewById(R.id.effects_male);
        maleAdapter = new EffectListAdapter(this, mPresenter.refreshMaleEffects(), maleListener);
        maleView.setAdapter(maleAdapter);
        maleView.setLayoutManager(maleManager);
        maleView.setNestedScrollingEnabled(false);

        /* 初始化女声音效 */
        GridLayoutManager femaleManager = new GridLayoutManager(this, 4);
        femaleView = findViewById(R.id.effects_female);
        femaleAdapter = new EffectListAdapter(this, mPresenter.refreshFemaleEffects(), femaleListener);
        femaleView.setAdapter(femaleAdapter);
        femaleView.setLayoutManager(femaleManager);
        femaleView.setNestedScrollingEnabled(false);

        /* 初始化背景音效 */
        GridLayoutManager backgroundManager = new GridLayoutManager(this, 4);
        backgroundView = findViewById(R.id.background_grid);
        backgroundAdapter = new EffectListAdapter(this, mPresenter.getBackgroundEffects(), backgroundListener);
        backgroundView.setAdapter(backgroundAdapter);
        backgroundView.setLayoutManager(backgroundManager);
        backgroundView.setNestedScrollingEnabled(false);

        /* 播放器初始化 */
        player = new AudioPlayer();
        // onStart shows the wave animation and starts the one-second playback counter. onCompleted
        // stops the counter and the background loop, then asks for an ad when needed.
        player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onCompleted(boolean isCompleted) {
                canPlay = true;
                ivPlaySoundWave.setVisibility(View.GONE);
                // mHandler is assigned later in initView; these callbacks only fire after a play
                // call, by which point the handler exists.
                mHandler.removeCallbacks(timeTextRunnable);
                timeTextRunnable = null;
                timerNumber = 0;
                soundPoolStop();
                // The ad check runs only when a recording exists, the effect is not the origin
                // one, and playback reached its end (isCompleted true).
                if (currentSelectedEffectTitle != null && !currentSelectedEffectTitle.equals(ResourceUtils.getString(R.string.float_origin_effect)) && initialFileName != null && isCompleted) {
                    if (currentSelectedEffectTitle != null) {
                        isEffectsNeedAD();
                    }
                }
            }

            @Override
            public void onStart() {
                ivPlaySoundWave.setVisibility(View.VISIBLE);
                if (timeTextRunnable == null) {
                    // The runnable re-posts itself every 1000 ms. After 65 ticks, for example, the
                    // view shows StringUtils.formatMinutesSeconds(65).
                    timeTextRunnable = new Runnable() {
                        @Override
                        public void run() {
                            timerNumber++;
                            timeTextView.setText(StringUtils.formatMinutesSeconds(timerNumber));
                            mHandler.postDelayed(this, 1000);
                        }
                    };
                    mHandler.postDelayed(timeTextRunnable, 0);
                }
            }
        });

        /* 初始化默认音频路径 */
        defaultFileName = new File(ResourceUtils.getString(R.string.default_voice));
        // The resource string names a file that FileUtils.getFile resolves against the
        // application's base context.
        defaultFilePath = FileUtils.getFile(MainApplication.getInstance().getBaseContext(), defaultFileName.getPath()).getAbsolutePath();

        mHandler = new Handler();
        // 背景音效播放器初始化
        if (soundPool == null) {
            // The pool allows up to 100 streams on the music stream with quality 0, and is created
            // only if none exists yet.
            soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // 声音缓冲加载完毕后，自动播放相应的声音
                    soundPoolStreamID = soundPool.play(soundPoolID, 0.5f, 0.5f, 1, 20, 1.0f);
                }
            });
        }
        // The recorder is set up last, after the player and handler its callbacks rely on.
        initWaveLineRecoder();
    }

    /**
     * The recorder's onStart starts the recording counter. onStop stops it and points
     * currentSelectedAudioFile at the raw recording. onFileReady stores the name in
     * initialFileName and recodeFileName, then plays the recording back.
     */
    private void initWaveLineRecoder() {
        mWaveLineRecoder = new RecordController(this);
        mWaveLineRecoder.setOnRecordStateChangeListener(new RecordController.RecordStateListener() {
            @Override
            public void onStart() {
                startRecodeCount();
            }

            @Override
            public void onStop(File file) {
                stopRecodeCount();
                currentSelectedAudioFile = AudioFileManager.getRecodeFilePathWithExtension(mWaveLineRecoder.getFileName());
            }

            @Override
            public void onFileReady(String file) {
                initialFileName = recodeFileName = mWaveLineRecoder.getFileName();
                player.play(file);
            }
        });
    }

    /**
     * Turns selection back on before any check, so the grids respond again even when no ad is
     * launched.
     */
    public void isEffectsNeedAD() {
        canSelect = true;

        if (isEffectsNeedADShowing) {
            return;
        }

        // Launches the ad screen only when the current effect has no ad flag yet and the ad
        // manager allows ads. The result comes back to onActivityResult as request 111.
        if (!AdFreeManager.getInstance().isAdFlagSet(currentSelectedEffectTitle) && AdFreeManager.getInstance().canShowAd()) {
            Intent intent = new Intent(this, VoiceEffectsAdActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", currentSelectedEffectTitle);
            bundle.putString("positionId", "3008");
            bundle.putString("description", "变声器板块试听音效");
            intent.putExtras(bundle);
            startActivityForResult(intent, 111);
            isEffectsNeedADShowing = true;
        }
    }

    /**
     * 处理音效列表点击事件
     */
    private boolean handleItemClick(VoiceEffect effect, boolean isMaleEffect) {
        advancedView.resetSeekBars();

        // 如果无网不让选择
        if (NetWork.getAPNType() == 0 && initialFileName != null) {
            ToastHelper.showToastResource(R.string.voice_effects_toast_net_error);
            return true;
        }
        // 需广告解锁的音效，暂时禁止切换
        if (!AdFreeManager.getInstance().isAdFlagSet(effect.getName()) && !effect.isAvailable() && AdFreeManager.getInstance().canShowAd() && !effect.getName().equals(ResourceUtils.getString(R.string.voice_effect_title_original)) && initialFileName != null) {
            canSelect = false;
        }

        // The class is compared exactly, not with instanceof, so a subclass of SampledVoiceEffect
        // takes the else branch. That branch writes 50 and 50 as sample rate and channels.
        if (effect.getClass().equals(SampledVoiceEffect.class)) {
            SampledVoiceEffect sampledEffect = (SampledVoiceEffect) effect;
            mPresenter.updateOriginalEffect(sampledEffect.getName(), sampledEffect.getIconRes(), sampledEffect.getSampleRate(),
                    sampledEffect.getChannels(), effect.getFilePath(), effect.isVipOnly());
        } else {
            mPresenter.updateOriginalEffect(effect.getName(), effect.getIconRes(),50,50, effect.getFilePath(), effect.isVipOnly());
        }

        // Rebinds the seek bars to the updated original effect; they were already reset at the top
        // of this method.
        advancedView.setItem(mPresenter.getOriginalEffect());

        // This dialog passes isNeedVip true, so its watch-ad path always uses request 111.
        if (effect.isAvailable() && AdFreeManager.getInstance().canShowAd()) {
            EventReporter.reportEvent("2004011", "变声器点击会员音效弹窗弹出");
            NeedVipDialog dialog = new NeedVipDialog(this, "2004012", "点击去解锁按钮", true);
            dialog.setListener(getNeedVipListener(true));

            dialog.show();
            return false;
        }

        // 播放选中音效
        player.stop();
        ToastHelper.refreshToast(ResourceUtils.getString(R.string.voice_effects_toast_compositing));

        // With a recording name whose file no longer exists, selection is turned back on and the
        // click is refused. With no recording, processing goes ahead with a null name.
        if (initialFileName != null) {
            String filePath = AudioFileManager.getRecodeFilePathWithExtension(initialFileName);
            final File recodeFile = new File(filePath);
            if (!recodeFile.exists()) {
                canSelect = true;
                ToastHelper.cancelToast();
                ToastHelper.showToastResource(R.string.voice_effects_toast_file_none);
                return false;
            }
        }
        canProfessionalPlay = true;
        // The effect's remark carries the current recording name into processing.
        effect.setRemark(recodeFileName);
        if (effect.getClass().equals(SampledVoiceEffect.class)) {
            SampledVoiceEffect sampledEffect = (SampledVoiceEffect) effect;
            currentSelectedEffectTitle = sampledEffect.getName();

            // Processing is async. Its callback stores the output path, cancels the toast, and
            // plays the output together with the selected background.
            mPresenter.processEffectAudio(sampledEffect.getSampleRate(), sampledEffect.getChannels(), initialFileName, sampledEffect, new AudioProcesser.OnProcessCompletedListener() {
                @Override
                public void onComleted(String outputPath) {
                    currentSelectedAudioFile = outputPath;
                    ToastHelper.cancelToast();
                    playWithBackground(outputPath);
                    if (!canSelectProfession) {
                        canPlay = false;
                    }
                }
            });
        } else if (effect.getClass().equals(LockableVoiceEffect.class)) {
            if (!canSelectProfession) {
                ToastHelper.cancelToast();
                ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_professional_too_fast));
                return false;
            }
            canSelectProfession = false;
            LockableVoiceEffect lockableVoiceEffect = (LockableVoiceEffect) effect;
            currentSelectedEffectTitle = lockableVoiceEffect.getName();
            // Recognition also uses 50 and 50 for sample rate and channels.
            mPresenter.recognizeVoiceContent(50,50,initialFileName, lockableVoiceEffect, new TaskCallback<String>() {
                @Override
                public void onSuccess(String p) {
                    canSelectProfession = true;
                    // The result is played only if no sampled effect started in the meantime. A
                    // path without "mp3" anywhere in it becomes the new recodeFileName, taken as
                    // the file name without extension from FileUtils, so later tempo and pitch
                    // changes process that file.
                    if (canPlay) {
                        ToastHelper.cancelToast();
                        File f = new File(p);
                        if (!p.contains("mp3")) {
                            recodeFileName = FileUtils.getFileNameWithoutExtension(p);
                            currentSelectedAudioFile = AudioFileManager.getRecodeFilePathWithExtension(FileUtils.getFileNameWithoutExtension(p));
                        }
                        playWithBackground(p);
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    canSelectProfession = true;
                    ToastHelper.showCustomToast(e.getMessage());
                    canSelect = true;
                }
            });
        }

        return true;
    }

    /**
     * Picks the source in order: the given path, then the current recording, then the default
     * voice. It also resets the counter before playing.
     */
    private void playAudio(@Nullable String audioFile) {
        player.stop();
        if (audioFile == null) {
            if (recodeFileName == null) {
                currentSelectedAudioFile = defaultFilePath;
            } else {
                currentSelectedAudioFile = AudioFileManager.getRecodeFilePathWithExtension(recodeFileName);
            }
        } else {
            currentSelectedAudioFile = audioFile;
        }
        timerNumber = 0;
        player.play(currentSelectedAudioFile);
    }

    /**
     * Stops the old loop first. Position 0 loads no background, and any other position loads the
     * file named by that background's title; SoundPool starts it once loading completes.
     */
    private void playWithBackground(String voiceFile) {
        soundPoolStop();
        int backgroundIndex = backgroundAdapter.getSelectedPosition();
        if (backgroundIndex != 0) {
            soundPoolPlay(FileUtils.getFile(this.getBaseContext(), mPresenter.getBackgroundTitle(backgroundIndex)).getAbsolutePath());
        }

        // A null voice file falls back to the raw recording named by initialFileName.
        if (voiceFile == null) {
            voiceFile = AudioFileManager.getRecodeFilePathWithExtension(initialFileName);
        }
        currentSelectedAudioFile = voiceFile;
        player.play(currentSelectedAudioFile);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // 刷新男声音效
            case 2: {
                maleAdapter.setEffects(mPresenter.refreshMaleEffects());
                break;
            }
            // 刷新女声音效
            case 3: {
                femaleAdapter.setEffects(mPresenter.refreshFemaleEffects());
                break;
            }
            // 录音权限认证失败
            case 1: {
                showMessage(ResourceUtils.getString(R.string.voice_effects_toast_permission));
                break;
            }
        }
    }

    @Override
    public void onVolumeChange(int volume) {
        // do noting
    }

    @Override
    public void onTempoChange(int tempo) {
        // Stores the tempo value as the original effect's sample rate, then reprocesses
        // recodeFileName with it and plays the output with the background.
        mPresenter.getOriginalEffect().setSampleRate(tempo);
        mPresenter.processEffectAudio(tempo, mPresenter.getOriginalEffect().getChannels(),
                recodeFileName, mPresenter.getOriginalEffect(), new AudioProcesser.OnProcessCompletedListener() {
                    @Override
                    public void onComleted(String outputPath) {
                        playWithBackground(outputPath);
                    }
                });
    }

    @Override
    public void onPitchChange(int pitch) {
        // Stores the pitch value as the original effect's channels, then reprocesses and replays
        // the output the same way as a tempo change.
        mPresenter.getOriginalEffect().setChannels(pitch);
        mPresenter.processEffectAudio(mPresenter.getOriginalEffect().getSampleRate(), pitch,
                recodeFileName, mPresenter.getOriginalEffect(), new AudioProcesser.OnProcessCompletedListener() {
                    @Override
                    public void onComleted(String outputPath) {
                        playWithBackground(outputPath);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Read before the switch on every click; share and save use this position and its effect
        // to decide whether to mix.
        backgroundSelectedPosition = backgroundAdapter.getSelectedPosition();
        VoiceEffect currentEffect = mPresenter.getBackgroundEffect(backgroundSelectedPosition);
        switch (id) {
            case R.id.bcb_effects_record: {
                // The record button works by its current label. "Begin" clears old files, resets
                // the recorder and grids, and starts recording. "Completed" stops recording
                // through the same toggle. "Again" only resets the display back to "begin".
                if (rcbRecordEffects.getText().equals(ResourceUtils.getString(R.string.begin_effect))) {
                    canSelectProfession =true;
                    AudioFileManager.clearProcessFile();
                    onCancelRecodButtonClick();
                    onStartRecodeButtonClick();
                    maleAdapter.setSelectedPosition(0);
                    femaleAdapter.setSelectedPosition(0);
                    backgroundAdapter.setSelectedPosition(0);
                } else if (rcbRecordEffects.getText().equals(ResourceUtils.getString(R.string.record_effects_completed))) {
                    // With the origin title set, finishing playback of the raw recording does not
                    // trigger the ad check in the player listener.
                    currentSelectedEffectTitle = ResourceUtils.getString(R.string.float_origin_effect);
                    onStartRecodeButtonClick();
                    rcbREC.setColorNormal(getResources().getColor(R.color.colorNoRecord));
                } else if (rcbRecordEffects.getText().equals(ResourceUtils.getString(R.string.again_record_effects))) {
                    timeTextView.setText(R.string.cleae_time_count);
                    player.stop();
                    rcbRecordEffects.setText(R.string.begin_effect);
                    rcbRecordEffects.setColorNormal(getResources().getColor(R.color.colorTheme));
                    maleAdapter.setSelectedPosition(0);
                    femaleAdapter.setSelectedPosition(0);
                    backgroundAdapter.setSelectedPosition(0);
                }
            }
            break;

            case R.id.btn_female: {
                EventReporter.reportEvent("2004005", "点击女声音效按钮");
                maleView.setVisibility(View.GONE);
                femaleView.setVisibility(View.VISIBLE);
                btnFemale.setBackgroundResource(R.drawable.bg_border_radius_17_theme);
                btnMale.setBackgroundResource(R.drawable.bg_border_radius_17_white);
                break;
            }

            case R.id.btn_male: {
                EventReporter.reportEvent("2004004", "点击男声音效按钮");
                maleView.setVisibility(View.VISIBLE);
                femaleView.setVisibility(View.GONE);
                btnMale.setBackgroundResource(R.drawable.bg_border_radius_17_theme);
                btnFemale.setBackgroundResource(R.drawable.bg_border_radius_17_white);
                break;
            }

            case R.id.btn_share: {
                EventReporter.reportEvent("2004010", "变声器点击分享按钮");
                String shareFile = currentSelectedAudioFile;
                // With a background, an existing mix file is shared if one is found; the path is
                // the mix path plus AudioFileManager's default extension. Otherwise a new mix is
                // built and its returned file is shared.
                if (initialFileName != null) {
                    if (backgroundSelectedPosition != 0) {
                        String dstFile = AudioFileManager.getBackgroundMixFilePath(FileUtils.getFileNameWithoutExtension(currentSelectedAudioFile), currentEffect.getName());
                        String Test = dstFile + AudioFileManager.getDefAudioExtension();
                        boolean bt = FileUtils.isFileExists(Test);
                        if (bt) {
                            new ShareVoiceDialog(this, dstFile + AudioFileManager.getDefAudioExtension()).show();
                        } else {
                            createMixAudio(currentEffect.getName(), currentEffect.getFilePath(), new MixCallback() {
                                @Override
                                public void onSuccess(String fileName) {
                                    new ShareVoiceDialog((Activity) VoiceEffectsActivity.this, fileName).show();
                                }
                            });
                        }
                    } else {
                        if (shareFile == null) {
                            ToastHelper.showToastResource(R.string.voice_effects_toast_unchoose_effects);
                        } else {
                            new ShareVoiceDialog(this, shareFile).show();
                        }
                    }
                } else {
                    ToastHelper.showToastResource(R.string.voice_effects_toast_first_do);
                }
            }
            break;

            case R.id.btn_save: {
                EventReporter.reportEvent("2004009", "变声器点击保存按钮");
                // Saving needs a recording. With a background, the mix is built first, then the
                // mixed file goes to the rename dialog.
                if (initialFileName == null) {
                    ToastHelper.showToastResource(R.string.voice_effects_toast_first_do);
                    return;
                }

                if (backgroundSelectedPosition != 0) {
                    createMixAudio(currentEffect.getName(), currentEffect.getFilePath(), new MixCallback() {
                        @Override
                        public void onSuccess(String file) {
                           renameSaveFavorite(file);
                        }
                    });
                } else {
                    renameSaveFavorite(currentSelectedAudioFile);
                }
                break;
            }
        }
    }

    /**
     * Asks for a name and moves oldName to the path the manager derives from it. A null path
     * returns and leaves the dialog open. The dialog closes after the rename whether or not it
     * worked, and only a successful rename adds the file to favorites.
     */
    private void renameSaveFavorite(String oldName) {
        if (mPresenter == null) {
            return;
        }

        final SaveEffectNameDialog dialog = new SaveEffectNameDialog(this);
        dialog.setListener(new SaveEffectNameDialog.SaveEffectListener() {
            @Override
            public void onSave(String name) {
                String newName = mPresenter.getNewAdjustmentPath(name);
                if (newName == null) {
                    return;
                }
                if (FileUtils.rename(oldName, newName)) {
                    AudioFileManager.saveAudioToFavorite(newName);
                    dialog.dismiss();
                } else {
                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_rename_error));
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void resetRecordStatus() {
        // Stops playback and shows a zero count.
        player.stop();
        timerNumber = 0;
        timeTextView.setText(StringUtils.formatMinutesSeconds(timerNumber));
    }

    @Override
    public void onBackPressed() {
        // The base class handles back navigation first; then playback is stopped and dismiss()
        // from the base class runs.
        super.onBackPressed();
        if (player != null) {
            player.stop();
        }
        dismiss();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        EventReporter.reportEvent("2004008", "点击变声器使用教程按钮");
        new TutorialDialog(this).show();
    }

    @Override
    public void onDestroy() {
        // Stops any recording, then releases the player and SoundPool; soundPoolRelease stops the
        // stream before releasing the pool.
        super.onDestroy();
        if (mWaveLineRecoder != null) {
            mWaveLineRecoder.stop();
        }
        player.release();
        soundPoolRelease();
    }

    @Override
    public void onSaveButtonClick(View v) {
        // Saves the seek-bar-tuned original effect as a named preset, using nextAdjustmentName as
        // the suggested name. The effect is renamed before the name check, so it keeps the new
        // name even when that name is refused.
        if (mPresenter.getOriginalEffect() == null) {
            ToastHelper.showToastResource(R.string.voice_effects_toast_unchoose_effects2);
            return;
        }
        String name = mPresenter.nextAdjustmentName();
        final AdjustmentNameDialog dialog = new AdjustmentNameDialog(this, name);
        dialog.setListener(new AdjustmentNameDialog.AdjustmentSaveListener() {
            @Override
            public void onSave(String name) {
                SampledVoiceEffect effect = mPresenter.getOriginalEffect();
                effect.setName(name);
                if (mPresenter.isNameAvailable(name, effect.isVipOnly())) {
                    mPresenter.saveAdjustment(effect, Message.obtain(VoiceEffectsActivity.this));
                } else {
                    ToastHelper.showToastResource(R.string.voice_effects_toast_has_name);
                }
            }
        });
        dialog.show();
    }

    public void showMessage(String message) {
        ToastHelper.showCustomToast(message);
    }

    /**
     * isNeedVip is true from handleItemClick and false when request 111 returns. Free experience
     * opens the splash ad with no result.
     */
    private NeedVipDialog.NeedVipDialogListener getNeedVipListener(final boolean isNeedVip) {
        return new NeedVipDialog.NeedVipDialogListener() {
            @Override
            public void onFreeExperience(Activity view) {
                Intent intent = new Intent(view, AdSplashActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("positionId", "3009");
                bundle.putString("description", "变声器板块弹窗关闭");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onWatchAd(Activity view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("count", String.valueOf(NeedVipDialog.dialogState));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventReporter.reportEventWithData("2004013", "变声器点击免费零会员按钮", jsonObject);
                Intent intent = new Intent(view, VoiceEffectsAdActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("positionId", "3003");
                bundle.putString("description", "变声器效板块免费领会员");
                intent.putExtras(bundle);
                // Request 112 is used only when the dialog state is 3 and the dialog came from
                // request 111. The success dialog is built beforehand so onActivityResult can show
                // it.
                if (NeedVipDialog.dialogState == 3 && !isNeedVip) {
                    successDialog = new VipSuccessDialog(VoiceEffectsActivity.this);
                    startActivityForResult(intent, 112);
                } else {
                    startActivityForResult(intent, 111);
                }
            }

            @Override
            public void onClose() {
                EventReporter.reportEvent("2004016", "领会员弹窗关闭按钮");
            }
        };
    }

    /**
     * Receives the mixed file path once a background mix finishes.
     */
    public interface MixCallback {
        void onSuccess(String file);
    }

    /**
     * Mixes currentSelectedAudioFile with the background file resolved from oriBgmFile. The
     * destination is named from the current file's base name and the title. The task runs on
     * TaskExecutor, and the processing toast is cancelled by either result.
     */
    public void createMixAudio(String title,String oriBgmFile,@Nullable MixCallback callback) {
        String backgroundFile = FileUtils.getFile(VoiceEffectsActivity.this.getBaseContext(), oriBgmFile).getAbsolutePath();
        String dstFile = AudioFileManager.getBackgroundMixFilePath(FileUtils.getFileNameWithoutExtension(currentSelectedAudioFile), title);
        final TaskStatus status = new AudioMixTask(dstFile, currentSelectedAudioFile, backgroundFile);
        status.setCallback(new TaskCallback<String>() {

            @Override
            public void onSuccess(String file) {
                // A null result produces no callback and leaves the processing toast showing.
                if (file != null) {
                    ToastHelper.cancelToast();
                    callback.onSuccess(file);
                }
            }

            @Override
            public void onFailed(Exception e) {
                ToastHelper.cancelToast();
                ToastHelper.showCustomToast(e.getMessage());
            }
        });

        TaskExecutor.getInstance().execute(status);
        ToastHelper.refreshToast(ResourceUtils.getString(R.string.processing));
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // 更新用户信息
        NetWork.requestUserInfo(new ActionCallback() {
            @Override
            public void execute() {
                if (maleAdapter != null) maleAdapter.notifyDataSetChanged();
                if (femaleAdapter != null) femaleAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("effects", "onActivityResult request:" + requestCode + ", resultCode:" + resultCode + "\n");
        if (requestCode == 111) {
            isEffectsNeedADShowing = false;
            NeedVipDialog dialog = new NeedVipDialog(this, "2004012", "点击去解锁按钮", true);
            dialog.setListener(getNeedVipListener(false));
            dialog.show();
        } else if (requestCode == 112) {
            // successDialog is built before request 112 is launched; it is created here if the
            // activity was recreated in the meantime.
            if (successDialog == null) {
                successDialog = new VipSuccessDialog(VoiceEffectsActivity.this);
            }
            successDialog.show();
        }
    }

    /**
     * Performs the same start/stop toggle as onStartRecodeButtonClick, without checking
     * permission.
     */
    private void  startRecode() {
        // 根据录音状态切换
        if (!mWaveLineRecoder.isRecording()) {
            rcbRecordEffects.setText(R.string.record_effects_completed);
            rcbRecordEffects.setColorNormal(getResources().getColor(R.color.clickComplete));
            rcbREC.setColorNormal(getResources().getColor(R.color.clickComplete));
            // 60 * 1000 = 60000 ms, but the recording counter stops the recording at
            // limitRecordTime (30 s) first.
            mWaveLineRecoder.setMaxDuration(60 * 1000);
            mWaveLineRecoder.start();
            ivPlaySoundWave.setVisibility(View.VISIBLE);
        } else {
            rcbRecordEffects.setText(R.string.again_record_effects);
            rcbRecordEffects.setColorNormal(getResources().getColor(R.color.recordVoice));
            timerNumber = 0;
            timeTextView.setText(StringUtils.formatMinutesSeconds(timerNumber));
            mWaveLineRecoder.stop();
            ivPlaySoundWave.setVisibility(View.GONE);
        }
    }

    private void onStartRecodeButtonClick() {
        // 判断是否有录音权限
        if (!PermissionHelper.hasRecordAudio(new RxPermissions(this))) {
            PermissionDialog dialog = new PermissionDialog(this, 10);
            dialog.setListener(new PermissionDialog.PermissionListener() {
                @Override
                public void onAgree() {
                    mPresenter.requestRecordPermission(Message.obtain(VoiceEffectsActivity.this));
                }

                @Override
                public void onRefuse() {

                }
            });
            dialog.show();
        } else {
            // 根据录音状态切换
            if (!mWaveLineRecoder.isRecording()) {
                rcbRecordEffects.setText(R.string.record_effects_completed);
                rcbRecordEffects.setColorNormal(getResources().getColor(R.color.clickComplete));
                rcbREC.setColorNormal(getResources().getColor(R.color.clickComplete));
                mWaveLineRecoder.setMaxDuration(60 * 1000);
                mWaveLineRecoder.start();
                ivPlaySoundWave.setVisibility(View.VISIBLE);
            } else {
                rcbRecordEffects.setText(R.string.again_record_effects);
                rcbRecordEffects.setColorNormal(getResources().getColor(R.color.recordVoice));
                timerNumber = 0;
                timeTextView.setText(StringUtils.formatMinutesSeconds(timerNumber));
                mWaveLineRecoder.stop();
                ivPlaySoundWave.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops playback, shows a zero count, creates a fresh recorder, and clears old recording
     * files.
     */
    private void onCancelRecodButtonClick() {
        resetRecordStatus();
        mWaveLineRecoder.createRecorder();
        AudioFileManager.clearRecodeFile();
    }

    private void stopRecodeCount() {
        // Removes the pending tick, and nulls the field so the next recording can post a new
        // counter.
        mHandler.removeCallbacks(mTimeTextRunnable);
        mTimeTextRunnable = null;
    }

    /**
     * Shows the limit toast with limitRecordTime filled in, then ticks once per second. Tick 29
     * shows 29, and tick 30 calls forceStopRecord instead of showing the count.
     */
    private void startRecodeCount() {
        timerNumber = 0;
        if (mTimeTextRunnable == null) {
            ToastHelper.showCustomToast(String.format(ResourceUtils.getString(R.string.voice_effects_toast_limit_seconds), limitRecordTime));
            mTimeTextRunnable = new Runnable() {
                @Override
                public void run() {
                    timerNumber += 1;
                    if (timerNumber >= limitRecordTime) {
                        forceStopRecord();
                        return;
                    }
                    timeTextView.setText(StringUtils.formatMinutesSeconds(timerNumber));
                    mHandler.postDelayed(this, 1000);
                }
            };
            mHandler.postDelayed(mTimeTextRunnable, 0);
        }
    }

    /**
     * Leaves the button in the same "again" state as a manual stop. The recorder's stop then fires
     * onStop, which cancels the counter and picks up the recorded file.
     */
    public void forceStopRecord() {
        timerNumber = 0;
        rcbREC.setColorNormal(getResources().getColor(R.color.colorNoRecord));
        timeTextView.setText(StringUtils.formatMinutesSeconds(timerNumber));
        rcbRecordEffects.setText(R.string.again_record_effects);
        rcbRecordEffects.setColorNormal(getResources().getColor(R.color.recordVoice));
        mWaveLineRecoder.stop();
    }

    /**
     * Stops the current loop, unloads the previous sample, and loads the new one. Playback starts
     * only in the load-complete listener, which then overwrites soundPoolStreamID.
     */
    public void soundPoolPlay(String filePath) {
        if (soundPoolStreamID != 0) {
            soundPool.stop(soundPoolStreamID);
            soundPoolStreamID = 0;
        }
        if (soundPoolID != 0) {
            soundPool.unload(soundPoolID);
        }
        soundPoolID = soundPool.load(filePath, 1);
    }

    /**
     * Stops the loop and releases the pool; the stream id is zeroed so no later stop call uses an
     * old id.
     */
    public void soundPoolRelease() {
        soundPoolStop();
        if (soundPool != null) {
            soundPool.release();
            soundPoolStreamID = 0;
        }
    }

    /**
     * Stops the loop but keeps the id; the next soundPoolPlay clears it.
     */
    public void soundPoolStop() {
        if (soundPoolStreamID != 0) {
            soundPool.stop(soundPoolStreamID);
        }
    }
}
