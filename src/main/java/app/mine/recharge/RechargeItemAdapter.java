/*
 * Binds purchase plans into recycler cells and draws one of them as selected. The selected cell
 * has full scale, the checked background, a red price enlarged 2x and white labels. Every other
 * cell is scaled to 0.9 with the unchecked background, an orange price at 1.7x and grey labels. A
 * click only reports the cell's position to the listener; the highlight moves when the caller
 * passes that position to setSelectedIndex, which updates each item's isChecked flag and redraws
 * the list.
 */
package app.mine.recharge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.brinovel.zyb.R;
import com.mivivel.business.mine.purchasevip.PurchaseVipItem;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;

public class RechargeItemAdapter extends BaseRecyclerAdapter<PurchaseVipItem> {
    public OnItemClickListener2 listener;
    /**
     * Defaults to 0, so the first plan is drawn as selected until setSelectedIndex is called.
     */
    public int selectedIndex;

    public RechargeItemAdapter(Context context, OnItemClickListener2 listener) {
        super(context);
        this.listener = listener;
    }

    @Override

    public void bindItem(BaseViewHolder holder, final int position) {
        PurchaseVipItem item = getItem(position);
        SpannableString priceSpann;
        // costShow is used when it is non-empty, so a costShow of "30" gives "￥30"; otherwise the
        // price value follows the sign.
        if (item.getCostShow().isEmpty()) {
            priceSpann = new SpannableString("￥" + item.getPrice());
        } else {
            priceSpann = new SpannableString("￥" + item.getCostShow());

        }
        holder.setText(R.id.tv_recharge_name, item.getName());
        holder.setText(R.id.tv_recharge_rank, item.getRank());
        if (!item.getSubscript().isEmpty()) {
            holder.setVisibility(R.id.tv_recharge_discount_detail, View.VISIBLE);
            holder.setText(R.id.tv_recharge_discount_detail, item.getSubscript());
        } else {
            // INVISIBLE keeps the badge's space, so cells with and without a subscript line up.
            holder.setVisibility(R.id.tv_recharge_discount_detail, View.INVISIBLE);
        }
        holder.setText(R.id.tv_recharge_discount, item.getDiscountRank());
        TextView tvOldPrice = holder.findView(R.id.tv_recharge_discount);
        // setPaintFlags replaces all existing paint flags with the strike-through flag alone.
        tvOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        if (selectedIndex == position) {
            holder.setBackgroundRes(R.id.bg_part, R.drawable.recharge_item_bg);
            holder.findView(R.id.rl).setScaleX(1);
            holder.findView(R.id.rl).setScaleY(1);
            holder.setTextColor(R.id.tv_recharge_price, Color.parseColor("#FA4F4F"));
            // The span starts at index 1 so the currency sign keeps its normal size and only the
            // amount grows; for "￥30" it covers "30".
            priceSpann.setSpan(new RelativeSizeSpan(2.0f), 1, priceSpann.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_recharge_price, priceSpann);
            holder.setTextColor(R.id.tv_recharge_rank, Color.parseColor("#FFFFFF"));
            holder.setTextColor(R.id.tv_recharge_name, Color.parseColor("#FFFFFF"));
        } else {
            holder.findView(R.id.rl).setScaleX((float) 0.9);
            holder.findView(R.id.rl).setScaleY((float) 0.9);
            holder.setBackgroundRes(R.id.bg_part, R.drawable.recharge_item_uncheck_bg);
            holder.setTextColor(R.id.tv_recharge_price, Color.parseColor("#F99E60"));
            priceSpann.setSpan(new RelativeSizeSpan(1.7f), 1, priceSpann.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_recharge_price, priceSpann);
            holder.setTextColor(R.id.tv_recharge_rank, Color.parseColor("#CCCCCC"));
            holder.setTextColor(R.id.tv_recharge_name, Color.parseColor("#E3E3E3"));
        }

        // Reports the position captured at bind time; with a null listener, taps do nothing.
        holder.setOnClickListener(R.id.rl, (v) -> {
            if (listener != null) {
                listener.onClickItem(position);
            }
        });
    }

    // 设置选中的item
    public void setSelectedIndex(int index) {
        // An index outside 0..count-1 clears every isChecked flag but leaves selectedIndex at its
        // old value.
        for (int i = 0; i < getItemCount(); i++) {
            PurchaseVipItem item = getItem(i);
            if (i == index) {
                item.isChecked = true;
                selectedIndex = index;
            } else {
                item.isChecked = false;
            }
        }
        // A full refresh is needed because both the old and the new selected cells change
        // appearance.
        notifyDataSetChanged();
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recharge_v2;
    }

    // 用于接收item的点击事件
    public interface OnItemClickListener2 {
        void onClickItem(int position);
    }
}
