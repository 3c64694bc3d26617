/*
 * Fills one row of the voice effect or background list from a VoiceEffect: icon and name come from
 * the item, a selected mark and white title appear while isPlaying() is true, and a VIP badge
 * depends on the item and on AdFreeManager.
 */
package app.floatwindow.effect;

import android.content.res.Resources;
import android.view.View;

import com.brinovel.zyb.R;

import app.ad.AdFreeManager;
import app.base.SimpleListAdapter;
import app.voice.effect.VoiceEffect;

import java.util.ArrayList;

/**
 * 音效和变声的适配器
 */
public class VoiceEffectAdapter extends SimpleListAdapter<VoiceEffect> {

    public VoiceEffectAdapter(ArrayList<VoiceEffect> list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void bindView(ListItemHolder holder, VoiceEffect item) {
        holder.setBackgroundRes(R.id.iv_voice_effects_icon, item.getIconRes());
        holder.setText(R.id.tv_voice_effects_title, item.getName());
        // Colors are resolved through the row view's own context, so the adapter needs no Context
        // of its own.
        Resources resources = holder.getConvertView().getContext().getResources();
        if (item.isPlaying()) {
            holder.setVisibility(R.id.iv_selected_status, View.VISIBLE);
            holder.setTextColor(R.id.tv_voice_effects_title, resources.getColor(R.color.colorWhite));
        } else {
            holder.setVisibility(R.id.iv_selected_status, View.GONE);
            holder.setTextColor(R.id.tv_voice_effects_title, resources.getColor(R.color.textFont));
        }

        // The badge shows only when isAvailable() and canShowAd() both return true; if either is
        // false it is set to GONE.
        if (item.isAvailable() && AdFreeManager.getInstance().canShowAd()) {
            // 设置VIP图标的可见性
            holder.setVisibility(R.id.iv_need_vip, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_need_vip, View.GONE);
        }
    }
}
