/*
 * Lists background sounds in a grid and toggles each one on tap. The manager loads the background
 * list before the adapter is built from its cache. A tap copies the tapped entry into a new
 * SampledVoiceEffect, flips the entry's playing flag, saves or removes the copy through the
 * manager's static methods, and redraws the grid.
 */
package com.mivivel.business.floatwindow.FloatViewSetting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import app.floatwindow.effect.VoiceEffectAdapter;
import app.floatwindow.effect.VoiceEffectManager;
import app.voice.effect.SampledVoiceEffect;
import app.voice.effect.VoiceEffect;

public class FloatViewBackgroundActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    public VoiceEffectManager presenter;
    public GridView gvFloatViewBackground;
    public VoiceEffectAdapter adapter;

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_background);

        // init nav bar
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.float_view_setting_background_title);

        // init presenter
        presenter = new VoiceEffectManager(this);
        // Must run before getCachedBackgrounds below, which supplies the adapter's data.
        presenter.initBackgrounds();


        // init gridView
        adapter = new VoiceEffectAdapter(presenter.getCachedBackgrounds(), R.layout.item_float_effect);
        gvFloatViewBackground = findViewById(R.id.gv_float_view_setting_background);
        gvFloatViewBackground.setAdapter(adapter);
        gvFloatViewBackground.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VoiceEffect item = adapter.getItem(position);
        // Exact class match: entries whose runtime class is SampledVoiceEffect itself are ignored,
        // while subclasses of it still pass.
        if (!adapter.getItem(position).getClass().equals(SampledVoiceEffect.class)) {
            // The copy carries the tapped entry's name, icon and file path; save and remove both
            // receive this new object rather than the adapter item.
            SampledVoiceEffect background = new SampledVoiceEffect(item.getName(), item.getIconRes(),
                    item.getFilePath(), false, false, 50,50);
            if (item.isPlaying()) {
                item.setPlaying(false);
                VoiceEffectManager.removeBackground(background);
            } else {
                item.setPlaying(true);
                VoiceEffectManager.saveBackground(background);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
