/*
 * Panel for fine-tuning a chosen voice effect: it shows the effect's icon and name and holds three
 * value seek bars for tempo, pitch and volume plus a save button. Every constructor calls
 * initViews, which inflates the layout into this view and registers this object as the listener of
 * all three bars and the button. Bar changes and save clicks are then forwarded by view id to a
 * single VoiceEffectsProgressListener, which must be set through setVoiceEffectsProgessListener
 * before the user touches anything. setItem loads an effect's icon and name and seeds the tempo
 * and pitch bars from it; resetSeekBars puts all three bars back.
 */
package com.mivivel.business.effects;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brinovel.zyb.R;
import com.mivivel.widget.seekbar.ShowValueSeekBar;

import app.voice.effect.SampledVoiceEffect;
import app.resource.ResourceUtils;

/**
 * @desc : 变声高级设置
 */
public class VoiceEffectsAdvancedView extends LinearLayout implements ShowValueSeekBar.ProgressListener, View.OnClickListener {
    /**
     * 选择的变声集合的变声
     */
    public SampledVoiceEffect effect;

    /**
     * Seekbar
     */
    public ShowValueSeekBar pitchSeekBar;
    /**
     * The three bars are told apart only by view id in onProgressChanged.
     */
    public ShowValueSeekBar tempoSeekBar;
    public ShowValueSeekBar volumeSeekBar;
    /**
     * 保存按钮
     */
    public TextView saveText;
    /**
     * 变声的logo图标
     */
    public ImageView effectIcon;
    /**
     * 变声的名称
     */
    public TextView effectName;
    /**
     * Seekbar的监听接口
     */
    public VoiceEffectsProgressListener progressListener;

    public VoiceEffectsAdvancedView(Context context) {
        super(context);
        initViews(context);

    }

    public VoiceEffectsAdvancedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VoiceEffectsAdvancedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VoiceEffectsAdvancedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * 初始化View
     */
    public final void initViews(Context context) {
        // With a non-null root the inflated layout is attached to this view and the root is
        // returned, so rootView and this search the same view tree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_voice_effects_advanced, this);
        saveText = (TextView) findViewById(R.id.tv_voice_effects_save);
        saveText.setOnClickListener(this);
        tempoSeekBar = (ShowValueSeekBar) rootView.findViewById(R.id.sb_voice_effects_advanced_tempo);
        tempoSeekBar.setSeekBarTitle(R.string.voice_effects_advanced_tempo);
        tempoSeekBar.setProgressListener(this);
        pitchSeekBar = (ShowValueSeekBar) rootView.findViewById(R.id.sb_voice_effects_advanced_pitch);
        pitchSeekBar.setSeekBarTitle(R.string.voice_effects_advanced_pitch);
        pitchSeekBar.setProgressListener(this);
        volumeSeekBar = (ShowValueSeekBar) rootView.findViewById(R.id.sb_voice_effects_advanced_volume);
        volumeSeekBar.setSeekBarTitle(R.string.voice_effects_advanced_volume);
        volumeSeekBar.setProgressListener(this);

        //设置logo
        effectIcon = (ImageView) findViewById(R.id.iv_selected_effects_icon);
        //设置变声名称
        effectName = (TextView) findViewById(R.id.tv_selected_effect_name);

    }

    /**
     * 取当前选中的音调值
     *
     * @return 当前选中的音调值
     */
    public int getPitchVale() {
        return pitchSeekBar.getSeekBarValue();
    }

    /**
     * 取当前选中的节奏值
     *
     * @return 当前选中的节奏值
     */
    public int getTempoValue() {
        return tempoSeekBar.getSeekBarValue();
    }

    /**
     * 取当前选中的音量值
     *
     * @return 当前选中的音量值
     */
    public int getVolumeValue() {
        return volumeSeekBar.getSeekBarValue();
    }

    @Override
    public void onClick(View v) {
        // A click on the save text with no listener set throws a NullPointerException.
        switch (v.getId()) {
            case R.id.tv_voice_effects_save:
                progressListener.onSaveButtonClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * 设置变声选项实体，更新变声的logo和名称
     *
     * @param effect 变声实体
     */
    public void setItem(SampledVoiceEffect effect) {
        this.effect = effect;
        // The effect must not be null; its icon resource and name feed the header.
        effectIcon.setImageDrawable(ResourceUtils.getDrawable(this.effect.getIconRes()));
        effectName.setText(this.effect.getName());
        // Tempo is seeded from getSampleRate and pitch from getChannels, with false as the second
        // argument; volume keeps its current value.
        tempoSeekBar.setSeekBarValue(this.effect.getSampleRate(), false);
        pitchSeekBar.setSeekBarValue(this.effect.getChannels(), false);
    }

    /**
     * 设置音调的值
     */
    public void setPitchSeekBar(int progress) {
        // Unlike setItem, the direct setters pass true as the second argument.
        pitchSeekBar.setSeekBarValue(progress, true);
    }

    public void setTempoSeekBar(int progress) {
        tempoSeekBar.setSeekBarValue(progress, true);
    }

    /**
     * 设置Progress进度改变事件的监听器
     *
     * @param progessListener Progress进度改变事件的监听器
     */
    public void setVoiceEffectsProgessListener(VoiceEffectsProgressListener progessListener) {
        // The same listener receives save clicks and every bar change; it stays null until this is
        // called.
        this.progressListener = progessListener;
    }

    public void setVolumeSeekBar(int progress) {
        volumeSeekBar.setSeekBarValue(progress, true);
    }

    public void setVolumeSeekBarVisibility(boolean isVisibility) {
        if (isVisibility) {
            volumeSeekBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space of the volume bar, so the rest of the
            // panel does not shift.
            volumeSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProgressChanged(ShowValueSeekBar seekBar) {
        // Each case forwards the bar's current value, not a delta; an id outside the three bars is
        // ignored.
        switch (seekBar.getId()) {
            //变速的调整
            case R.id.sb_voice_effects_advanced_tempo:
                progressListener.onTempoChange(seekBar.getSeekBarValue());
                break;
            //音调的调整
            case R.id.sb_voice_effects_advanced_pitch:
                progressListener.onPitchChange(seekBar.getSeekBarValue());
                break;
            //音量的调整
            case R.id.sb_voice_effects_advanced_volume:
                progressListener.onVolumeChange(seekBar.getSeekBarValue());
                break;
            default:
                break;
        }
    }

    /**
     * 重置Seek Bar的值
     */
    public void resetSeekBars() {
        tempoSeekBar.reset();
        pitchSeekBar.reset();
        volumeSeekBar.reset();
        // Redraws the panel after all three bars have been reset.
        invalidate();
    }

    /**
     * Progress进度改变事件的监听器
     */
    public interface VoiceEffectsProgressListener {
        /**
         * 保存按钮点击事件
         */
        void onSaveButtonClick(View v);

        /**
         * 节奏调整
         */
        void onTempoChange(int progress);

        /**
         * 音调调整
         */
        void onPitchChange(int progress);

        /**
         * 音量调整
         */
        void onVolumeChange(int progress);
    }


}
