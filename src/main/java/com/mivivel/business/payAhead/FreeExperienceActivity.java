/*
 * Records a voice clip, plays it back, and lets the user hear it again through a chosen voice
 * effect. Tapping the record image checks microphone permission and then starts or stops a
 * RecordController. The recorder's listener starts and stops a once-per-second counter that
 * force-stops recording after 30 ticks. When the file is ready, the listener stores the recorded
 * file name and plays the raw clip. Picking an effect from the two-column grid hands that stored
 * name to VoiceEffectProcessor and plays the processed result, but only while nothing is being
 * recorded. The recorder, player and handler are all built in onCreate, so every click and
 * listener path relies on onCreate having run.
 */
package com.mivivel.business.payAhead;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.Message;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.audio.AudioProcesser;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.blankj.utilcode.util.SizeUtils;
import app.base.MessageHandler;
import voice.effect.VoiceEffectAdapter;
import voice.effect.VoiceEffectProcessor;
import app.voice.effect.SampledVoiceEffect;
import app.dialog.PermissionDialog;
import app.recorder.RecordController;
import app.resource.ResourceUtils;
import app.util.PermissionHelper;
import app.util.ToastHelper;

import java.io.File;

import java.util.Objects;

public class FreeExperienceActivity extends BaseActivity implements View.OnClickListener, MessageHandler
{
    public ImageView ivRecord;
    public TextView tvStatus;
    public RecyclerView rvFree;

    /**
     * Set in onFileReady from the recorder and null until the first recording is ready; it is the
     * input file for every effect preview.
     */
    public String recodeFileName;
    public AudioPlayer player;
    public VoiceEffectAdapter adapter;
    public VoiceEffectProcessor presenter;
    public RecordController mWaveLineRecoder;

    /**
     * Ticks counted by the timer runnable; reset to 0 when counting starts and again on a forced
     * stop.
     */
    public int timerNumber;
    public Handler mHandler;
    /**
     * Non-null only while a count is running; the null check in startRecodeCount uses it to keep a
     * second chain of posts from starting.
     */
    public Runnable mTimeTextRunnable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_experience);
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.free_experience);

        // Supplies the effect list for the grid, processes audio for a chosen effect, and requests
        // the record permission.
        presenter = new VoiceEffectProcessor(this, new RxPermissions(this));

        rvFree = findViewById(R.id.rv_free);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                RecyclerView.VERTICAL);
        rvFree.setLayoutManager(staggeredGridLayoutManager);

        adapter = new VoiceEffectAdapter(this);
        adapter.setItems(presenter.getEffects());
        // listener is a field initializer, so it is already assigned by the time onCreate runs.
        adapter.setListener(listener);
        rvFree.setAdapter(adapter);

        ivRecord = findViewById(R.id.iv_record_status);
        tvStatus = findViewById(R.id.tv_status);

        ivRecord.setOnClickListener(this);

        player = new AudioPlayer();

        mHandler = new Handler();

        initWaveLineRecoder();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_record_status:
                onStartRecodeButtonClick();
                break;

            default:
                break;
        }
    }

    /**
     * While recording, a pick is refused with a toast and the grid highlight is left unchanged.
     */
    public VoiceEffectAdapter.OnEffectSelectedListener listener = new VoiceEffectAdapter.OnEffectSelectedListener()
    {
        @Override
        public void onEffectSelected(SampledVoiceEffect effect, int position)
        {
            /// 未在录音时才进行音效预处理
            if (!mWaveLineRecoder.isRecording())
            {
                // The effect's own sample rate and channel count are passed with the last recorded
                // file, so every preview reprocesses the same source clip, never an earlier
                // processed output.
                adapter.setSelectedPosition(position);
                /// 显示预处理状态
                ToastHelper.refreshToast(ResourceUtils.getString(R.string.voice_effects_toast_compositing));

                /// 进行预处理
                presenter.processEffect(effect.getSampleRate(),
                        effect.getChannels(),
                        recodeFileName,
                        effect, new AudioProcesser.OnProcessCompletedListener()
                        {
                            // Runs when processing ends; closes the compositing toast and plays
                            // the output path it is given.
                            @Override
                            public void onComleted(String fileName)
                            {
                                /// 关闭预处理状态
                                ToastHelper.cancelToast();

                                /// 播放预处理完成的音效
                                player.play(fileName);
                            }
                        });
            } else
            {
                ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_free_experience_recording));
            }
        }
    };


    /**
     * 开始/结束录音
     */
    private void onStartRecodeButtonClick()
    {
        // Without record-audio permission, an explanatory dialog is shown and this click ends, so
        // recording starts only on a later tap. Agreeing asks the processor to request permission
        // with a Message aimed at this activity's handleMessage.
        RxPermissions rxPermissions = new RxPermissions(this);
        boolean isAllowed = PermissionHelper.hasRecordAudio(rxPermissions);
        if (!isAllowed)
        {
            PermissionDialog dialog = new PermissionDialog(FreeExperienceActivity.this, 10);
            dialog.setListener(new PermissionDialog.PermissionListener()
            {
                @Override
                public void onAgree()
                {
                    presenter.requestRecordPermission(Message.obtain(FreeExperienceActivity.this));
                }

                // Refusing does nothing and leaves the screen idle.
                @Override
                public void onRefuse()
                {

                }
            });
            dialog.show();

            return;
        }

        // Any preview that is playing is stopped before a recording is either started or stopped.
        player.stop();

        // Starting creates a fresh recorder, clears the grid selection with -1, shows the animated
        // recording image at 80 dp, and caps the recorder at 60000 ms. Stopping restores the idle
        // text, colour and image; the counter is ended by the onStop listener.
        if (!mWaveLineRecoder.isRecording())
        {
            mWaveLineRecoder.createRecorder();
            adapter.setSelectedPosition(-1);
            tvStatus.setText(R.string.free_experience_click_finish);
            tvStatus.setTextColor(getResources().getColor(R.color.colorFreeWord));
            Glide.with(this).load(R.drawable.free_recording).placeholder(R.drawable.free_recording).override(SizeUtils.dp2px(80.0F)).into(ivRecord);
            mWaveLineRecoder.setMaxDuration(60000L);
            mWaveLineRecoder.start();
        } else
        {
            tvStatus.setText(R.string.float_click_record);
            tvStatus.setTextColor(getResources().getColor(R.color.colorWhite));
            ivRecord.setImageResource(R.drawable.ic_free_experience_normal);
            mWaveLineRecoder.stop();

        }
    }

    /**
     * 开始计时
     */
    private void startRecodeCount()
    {
        // The count restarts from zero each time the recorder reports a start.
        timerNumber = 0;
        if (null == mTimeTextRunnable)
        {
            ToastHelper.showToastResource(R.string.voice_effects_toast_limit_30);

            // The first run is posted with no delay and makes the count 1, and each later run
            // comes 1000 ms after the last. The count therefore reaches 30 on the thirtieth run,
            // about 29 seconds after start, and forceStopRecord is called instead of reposting.
            mTimeTextRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    timerNumber++;

                    if (timerNumber >= 30)
                    {
                        forceStopRecord();
                    } else
                    {
                        mHandler.postDelayed(this, 1000L);
                    }
                }
            };
            mHandler.postDelayed(mTimeTextRunnable, 0);
        }
    }

    /**
     * 停止计时
     */
    private void stopRecodeCount()
    {
        // Removing pending posts and nulling the field lets the next startRecodeCount build a new
        // runnable and show the limit toast again.
        mHandler.removeCallbacks(mTimeTextRunnable);
        mTimeTextRunnable = null;
    }

    /**
     * 强制停止录音
     */
    public void forceStopRecord()
    {
        // Called from the timer; stops the recorder and restores the same idle text, colour and
        // image as the manual stop branch.
        timerNumber = 0;
        mWaveLineRecoder.stop();
        tvStatus.setText(R.string.float_click_record);
        tvStatus.setTextColor(getResources().getColor(R.color.colorWhite));
        ivRecord.setImageResource(R.drawable.ic_free_experience_normal);
    }

    @Override
    public void handleMessage(@NonNull Message message)
    {
        Objects.requireNonNull(message);
        switch (message.what)
        {
            case 0:
                break;

            case 1:    /// 权限申请结果
                showMessage(ResourceUtils.getString(R.string.voice_effects_toast_permission));
                break;

            default:
                break;
        }
    }

    public void showMessage(@NonNull String message)
    {
        ToastHelper.showCustomToast(message);
    }

    @Override
    public void onBackPressed()
    {
        // Playback is stopped and dismiss() is called after the base back handling has run.
        super.onBackPressed();
        if (player != null)
        {
            player.stop();
        }
        dismiss();
    }

    @Override
    public void onLeftClick(View view)
    {
        super.onLeftClick(view);
        // The toolbar back button reuses onBackPressed, so playback is stopped the same way.
        onBackPressed();
    }

    /**
     * onStart begins the tick counter, onStop ends it, and onFileReady keeps the saved name and
     * plays the unprocessed recording at once.
     */
    private void initWaveLineRecoder()
    {
        mWaveLineRecoder = new RecordController(this);
        mWaveLineRecoder.setOnRecordStateChangeListener(new RecordController.RecordStateListener()
        {
            @Override
            public void onStart()
            {
                startRecodeCount();
            }

            @Override
            public void onStop(File file)
            {
                stopRecodeCount();
            }

            @Override
            public void onFileReady(String filePath)
            {
                // The name from getFileName is kept as the input for effect processing, while the
                // filePath passed in is what gets played.
                recodeFileName = mWaveLineRecoder.getFileName();
                player.play(filePath);
            }

        });
    }

    @Override
    public void onDestroy()
    {
        // Stops any recording and releases the player, then deletes the processed and recorded
        // audio files through AudioFileManager.
        super.onDestroy();
        if (null != mWaveLineRecoder)
        {
            mWaveLineRecoder.stop();
        }
        player.release();
        AudioFileManager.clearProcessFile();
        AudioFileManager.clearRecodeFile();
    }
}
