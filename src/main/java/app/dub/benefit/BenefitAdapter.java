/*
 * Shows MineListItem entries, each an icon and a title, as item_dub_benefit_list rows, and reports
 * row taps by position to an OnItemClickListener. A tap is ignored when ExpandableTextUtils flags
 * it as rapid.
 */
package app.dub.benefit;

import android.content.Context;
import android.view.View;

import com.brinovel.zyb.R;

import app.mine.MineListItem;
import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import app.util.ExpandableTextUtils;

public class BenefitAdapter extends BaseRecyclerAdapter<MineListItem> {

    public OnItemClickListener listener;

    public BenefitAdapter(Context context) {
        super(context);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dub_benefit_list;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        MineListItem item = getItem(position);
        holder.setImageOrBackground(R.id.iv_benefit_item_icon, item.getIcon());
        holder.setText(R.id.tv_benefit_item_title, item.getTitle());
        // The click handler is attached only if a listener is already set, so setListener must be
        // called before rows are bound.
        if (listener != null) {
            holder.setOnClickListener(R.id.rl_benefit_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ExpandableTextUtils.isRapidClick()) {
                        return;
                    }
                    listener.onItemClick(position);
                }
            });
        }
        // With 3 items, position 2 gives 2 + 1 == 3, so only that row hides its line. Other rows
        // show it again because rows are recycled.
        if (position + 1 == getItemCount()) {
            holder.setVisibility(R.id.v_horizontal_line, View.GONE);
        } else {
            holder.setVisibility(R.id.v_horizontal_line, View.VISIBLE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
