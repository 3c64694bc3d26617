/*
 * Binds TradeHistoryItem records into item_benefit_history rows in one of two modes, chosen once
 * in the constructor. Cash-out rows show the amount, a fixed title and a balance line. Other rows
 * hide the balance line, centre the amount block vertically and use the item's name as the title.
 * In both modes, type 1 selects gold-coin icons and any other type selects diamond icons and the
 * diamond colour. Holders are recycled between type 1 rows and other rows, so layoutColor restores
 * the colour the layout gave a text view before a diamond row recoloured it.
 */
package app.dub.benefit;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinovel.zyb.R;
import com.mivivel.business.dub.benefit.TradeHistoryItem;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import app.resource.ResourceUtils;

public class TradeHistoryAdapter extends BaseRecyclerAdapter<TradeHistoryItem> {

    public Context context;
    /**
     * Fixed per adapter, so the layout changes made in the non-cash-out branch never need undoing
     * when a row is bound again.
     */
    public boolean cashOut;

    public TradeHistoryAdapter(Context context, boolean cashOut) {
        super(context);
        this.context = context;
        this.cashOut = cashOut;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_benefit_history;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        TradeHistoryItem item = getItem(position);
        if (cashOut) {
            holder.setTextColor(R.id.tv_benefit_num, context.getResources().getColor(R.color.colorCashBenefitNum));
            holder.setText(R.id.tv_benefit_num, String.format(ResourceUtils.getString(R.string.format_dub_cash_out_num), " " + item.num));
            // Read before this bind recolours the balance text, so on a freshly inflated view it
            // still holds the layout colour.
            int balanceColor = layoutColor(holder, R.id.tv_item_balance_num);
            if (item.type == 1) {
                holder.setText(R.id.tv_item_history_title, "金币提现");
                holder.setTextColor(R.id.tv_item_balance_num, balanceColor);
                holder.setImageOrBackground(R.id.iv_item_benefit_unit, R.drawable.ic_gold_coin);
                holder.setImageOrBackground(R.id.iv_item_balance_unit, R.drawable.ic_gold_coin);

            } else {
                holder.setText(R.id.tv_item_history_title, "钻石提现");
                holder.setImageOrBackground(R.id.iv_item_benefit_unit, R.drawable.ic_diamond);
                holder.setImageOrBackground(R.id.iv_item_balance_unit, R.drawable.ic_diamond);
                holder.setTextColor(R.id.tv_item_balance_num, context.getResources().getColor(R.color.fontDiamondUp));
            }
            holder.setText(R.id.tv_item_balance_num, String.format(ResourceUtils.getString(R.string.format_dub_balance_num), item.balance));
        } else {
            holder.setVisibility(R.id.ll_balance_num, View.GONE);
            holder.setText(R.id.tv_benefit_num, String.format(ResourceUtils.getString(R.string.format_dub_benefit_num), " " + item.num));
            View layout = holder.findView(R.id.ll_operate_num);
            // The cast requires ll_operate_num to sit in a RelativeLayout. addRule changes its
            // existing params in place.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            int numColor = layoutColor(holder, R.id.tv_benefit_num);
            if(item.type ==1){
                holder.setText(R.id.tv_item_history_title, item.name);
                holder.setTextColor(R.id.tv_benefit_num, numColor);
                holder.setImageOrBackground(R.id.iv_item_benefit_unit, R.drawable.ic_gold_coin);
            }else {
                holder.setText(R.id.tv_item_history_title, item.name);
                holder.setImageOrBackground(R.id.iv_item_benefit_unit, R.drawable.ic_diamond);
                holder.setTextColor(R.id.tv_benefit_num, context.getResources().getColor(R.color.fontDiamondUp));
            }
        }
        // Concatenating with an empty string prints the time field as it is, with no formatting.
        holder.setText(R.id.tv_item_benefit_time, item.time + "");
        if (position + 1 == getItemCount()) {
            holder.setVisibility(R.id.v_item_divider, View.GONE);
        } else {
            holder.setVisibility(R.id.v_item_divider, View.VISIBLE);
        }

    }

    // Returns the text colour the view had from the layout, remembered on its first bind.
    private int layoutColor(BaseViewHolder holder, int viewId) {
        TextView view = holder.findView(viewId);
        // The tag is stored under the view's own id as key, so each text view keeps its own
        // remembered colour.
        Object color = view.getTag(viewId);
        if (color == null) {
            color = view.getCurrentTextColor();
            view.setTag(viewId, color);
        }
        return (Integer) color;
    }
}
