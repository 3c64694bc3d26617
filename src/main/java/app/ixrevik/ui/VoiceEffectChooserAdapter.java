/*
 * Shows effect names as single-choice chips. The selected array, sized to the name list, marks the
 * chosen index, and each bind colors its chip from that array. A tap reports the position to the
 * listener, then moves the mark to that position and redraws every row.
 */
package app.ixrevik.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;

import java.util.List;

public class VoiceEffectChooserAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<String> effectNames;
    public boolean[] selected;

    /**
     * effectNames must be non-null and choosedIndex must lie between 0 and size minus 1, or the
     * constructor throws. For example, four names with index 1 give [false, true, false, false].
     */
    public VoiceEffectChooserAdapter(Context context, List<String> effectNames, int choosedIndex) {
        this.context = context;
        this.effectNames = effectNames;

        selected = new boolean[effectNames.size()];
        clearSelection();
        selected[choosedIndex] = true;
    }

    public final void clearSelection() {
        for (int i=0;i<effectNames.size();i++) {
            selected[i] = false;
        }
    }

    // Item Click Listener
    public interface OnEffectSelectedListener {
        public void onEffectSelected(int position);
    }
    public OnEffectSelectedListener listener;

    public void setListener(OnEffectSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return effectNames == null ? 0 : effectNames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
        EffectViewHolder viewHolder = (EffectViewHolder) holder;
        // Selected chips get white text and the chosen background, the rest get gray text and the
        // normal background. Both are set on every bind because holders are reused.
        viewHolder.nameText.setTextColor(Color.parseColor(selected[i] ? "#FFFFFF" : "#666666"));
        viewHolder.nameText.setBackgroundResource(selected[i] ? R.drawable.bg_float_voice_effects_item_choosed : R.drawable.bg_float_voice_effects_item_normal);
        viewHolder.nameText.setText(effectNames.get(i));
        // The position is captured at bind time. The listener fires before the selection moves, so
        // during the callback selected still marks the old chip.
        viewHolder.nameText.setOnClickListener(view -> {
            if (listener != null) {
                listener.onEffectSelected(i);
            }
            clearSelection();
            selected[i] = true;
            // A full refresh is used because the previously selected row also needs rebinding to
            // lose its highlight.
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_float_voice_effects_choose, viewGroup, false);
        return new EffectViewHolder(view);
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public EffectViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_float_voice_effects_items);
        }
    }
}
