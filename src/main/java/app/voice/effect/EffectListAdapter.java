/*
 * Shows a list of VoiceEffect rows, each with a title, an icon loaded through Glide, a highlight
 * for the selected position and a badge driven by isAvailable. Tapping a row sets selectedPosition
 * and hands the RecyclerView, row view, position and effect to an EffectClickListener, and the
 * whole list is redrawn only when that callback returns true. The adapter tracks the RecyclerView
 * it is attached to, and taps are ignored while it is not attached or when no listener is set.
 */
package app.voice.effect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;

import java.util.List;

public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.EffectViewHolder> implements View.OnClickListener {

    /**
     * Held by reference and must be non-null, because getItemCount calls size on it; setEffects
     * swaps it and refreshes.
     */
    public List<VoiceEffect> effects;

    /**
     * Set on attach and cleared on detach; the row click handler checks it before doing anything.
     */
    public RecyclerView recyclerView;

    /**
     * Holds only the most recently inflated row, as each onCreateViewHolder call overwrites it.
     */
    public View inflatedView;
    /**
     * Defaults to 0, so the first effect is highlighted before any tap.
     */
    public int selectedPosition = 0;

    public EffectClickListener clickListener;

    public Context context;

    public EffectListAdapter(Context context, List<VoiceEffect> effects, EffectClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.effects = effects;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * A full refresh is needed so the old row loses its highlight as well as the new row gaining
     * it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.item_voice_effects, parent, false);
        return new EffectViewHolder(inflatedView);
    }

    public void setEffects(List<VoiceEffect> effects) {
        this.effects = effects;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final EffectViewHolder holder, final int position) {
        final VoiceEffect effect = effects.get(position);
        //设置高亮效果
        if (selectedPosition == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        } else {
            holder.selectedView.setVisibility(View.GONE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.textFont));
        }
        //设置标题
        holder.titleView.setText(effect.getName());
        //显示效果图标
        Glide.with(context).load(effect.getIconRes()).into(holder.iconView);
        //时候显示广告标志
        if (effect.isAvailable()) {
            // isAvailable is true only when the effect is enabled and AdFreeManager reports that
            // ads can show.
            holder.vipView.setVisibility(View.VISIBLE);
        } else {
            holder.vipView.setVisibility(View.GONE);
        }
        //为条目添加点击事件
        holder.itemLayout.setOnClickListener(v -> {
            // Taps before attach or after detach do nothing.
            if (recyclerView != null) {
                if (clickListener != null) {
                    // The selection changes before the callback, so it sticks even when the
                    // callback returns false; for example, tapping row 3 with a false result
                    // leaves selectedPosition at 3 while the highlight stays on the old row until
                    // a later refresh.
                    selectedPosition = position;
                    if (clickListener.onEffectClick(recyclerView, v, position, effects.get(position))) {
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Does nothing; row taps go through the lambda set in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Looks up its five views by id once per row view, so onBindViewHolder avoids repeated
     * lookups.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public TextView titleView;
        public ImageView iconView;
        public ImageView selectedView;
        public ImageView vipView;

        public EffectViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item);
            titleView = itemView.findViewById(R.id.tv_voice_effects_title);
            iconView = itemView.findViewById(R.id.iv_voice_effects_icon);
            selectedView = itemView.findViewById(R.id.iv_voice_effects_selected);
            vipView = itemView.findViewById(R.id.vip_permission_effects);
        }
    }

    public interface EffectClickListener {

        /**
         * 音效点击回调
         * @param view 所在的RecyclerView对象
         * @param v 当前Item View
         * @param position 当前Item Position
         * @param effect 当前音效对象
         * @return 是否刷新列表
         */
        boolean onEffectClick(RecyclerView view, View v, int position, VoiceEffect effect);
    }
}
