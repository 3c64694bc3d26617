/*
 * Shows the text passed in the "syn" extra above a four-column grid of voice effects, and reads it
 * aloud in the chosen voice. Picking an effect, or pressing play, calls synthesize(), which hands
 * a SpeechSynthesisTask to TaskExecutor. The task's callback comes back on the main thread, where
 * it stores the resulting path and plays it through the one AudioPlayer the activity owns.
 * selectedEffect is the state the picker and the play button share: it starts as the first effect,
 * and onDestroy releases the player.
 */
package com.mivivel.business.synthesize.seteffect;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.synthesize.SynthesizeAdActivity;
import com.mivivel.common.task.TaskCallback;

import app.core.task.TaskExecutor;
import app.speech.SpeechSynthesisTask;
import app.speech.effect.VoiceEffectManager;
import app.util.PrefsStore;
import app.util.TimeUtils;
import app.util.ToastHelper;
import app.voice.effect.EffectListAdapter;
import app.voice.effect.VoiceEffect;

/** Reads the text of extra "syn" with the voice the user picks: synthesize, then play. */
public class SynthesizeEffectActivity extends BaseActivity {

    /**
     * Feeds both the grid's effect list and the base name that every synthesis request starts
     * from.
     */
    public final VoiceEffectManager effectManager = new VoiceEffectManager();
    public final AudioPlayer audioPlayer = new AudioPlayer();
    public EffectListAdapter adapter;
    public String text;
    public VoiceEffect selectedEffect;
    /** The last synthesized WAV. */
    public String audioPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synthesize_effect);
        setTopTitle(R.string.synthesize_effect_title);
        setLeftButton(R.drawable.nav_back);
        // Null when the extra is absent; it is then passed on to the synthesis task unchanged.
        text = getIntent().getStringExtra("syn");
        ((TextView) findViewById(R.id.tv_synthesize_text)).setText(text);
        RecyclerView list = findViewById(R.id.rv_synthesize_effects);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        // The listener answers true when it accepts the pick and false when it opens the ad screen
        // instead; in that case selectedEffect keeps its previous value.
        adapter = new EffectListAdapter(this, effectManager.getEffects(), (view, v, position, effect) -> {
            // a locked voice (none for a VIP) asks for the reward ad unless one was watched today,
            // which SynthesizeAdActivity records through AdFreeManager.markAdStart
            if (effect.isAvailable() && PrefsStore.getInt2("ad", "ast", 0) != TimeUtils.now()) {
                startActivity(new Intent(this, SynthesizeAdActivity.class));
                return false;
            }
            selectedEffect = effect;
            synthesize();
            return true;
        });
        list.setAdapter(adapter);
        // Gives the play button a voice before any pick is made; get(0) throws if the manager
        // returns an empty list.
        selectedEffect = effectManager.getEffects().get(0);
        findViewById(R.id.rcb_synthesize_play).setOnClickListener(v -> synthesize());
    }

    /**
     * Each call starts a new task and does not cancel one still running, so two quick taps can
     * finish in either order; the last success is the one left in audioPath and playing.
     */
    public void synthesize() {
        // The effect's pitch travels as text, and the text may be null if the extra was missing.
        SpeechSynthesisTask task = new SpeechSynthesisTask(effectManager.getBaseName(),
                String.valueOf(selectedEffect.getPitch()), text, false);
        task.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String path) {
                audioPath = path;
                audioPlayer.play(path);
            }

            @Override
            public void onFailed(Exception e) {
                ToastHelper.showToastMessage(e.getMessage());
            }
        });
        // Returns at once; the work runs off the main thread and the result arrives later through
        // the callback.
        TaskExecutor.getInstance().execute(task);
    }

    @Override
    public void onLeftClick(android.view.View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Frees the player before the base class tears the activity down.
        audioPlayer.release();
        super.onDestroy();
    }
}
