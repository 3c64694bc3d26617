/*
 * Shows voice effects as rows with an icon and a title, and marks only the row at selectedPosition
 * with a selection indicator. Tapping an effect's icon reports the effect and its position to the
 * listener. The adapter never changes the selection itself; the caller must call
 * setSelectedPosition, which redraws every row.
 */
package voice.effect;

import android.content.Context;
import android.view.View;

import com.brinovel.zyb.R;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import app.voice.effect.SampledVoiceEffect;

public class VoiceEffectAdapter extends BaseRecyclerAdapter<SampledVoiceEffect> {

    private OnEffectSelectedListener listener;
    /**
     * -1 matches no row, so no indicator is shown until a position is set.
     */
    private int selectedPosition = -1;

    public VoiceEffectAdapter(Context context) {
        super(context);
    }

    /**
     * Any int is accepted. A value outside the item range simply marks no row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setListener(OnEffectSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        final SampledVoiceEffect effect = getItem(position);
        holder.setImageOrBackground(R.id.iv_voice_effects_icon, effect.getIconRes());
        holder.setText(R.id.tv_voice_effects_title, effect.getName());
        if(selectedPosition == position){
            holder.setVisibility(R.id.iv_selected_status, View.VISIBLE);
        }else{
            holder.setVisibility(R.id.iv_selected_status, View.GONE);
        }

        // Only the icon view is clickable, not the whole row, and the reported position is the one
        // at bind time.
        holder.setOnClickListener(R.id.iv_voice_effects_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onEffectSelected(effect, position);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_float_effect;
    }

    /*
    * 事件回调
    * */
    public interface OnEffectSelectedListener {
        /**
         * idx is the position the row was bound at, and the same value setSelectedPosition
         * expects.
         */
        void onEffectSelected(SampledVoiceEffect effect, int idx);
    }
}
