/*
 * Shows a list of gifts, each with a 50dp cover, name and remark, and keeps exactly one row
 * highlighted through a boolean array parallel to the gift list. The first gift starts selected.
 * Tapping a row tells the listener its position, then moves the highlight there and redraws every
 * row.
 */
package gift.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;
import com.mivivel.business.selrobex.gift.GiftBean;

import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter {
    public Context context;

    public List<GiftBean> gifts;

    public OnGiftClickListener listener;

    /**
     * Indexed like gifts and sized once in the constructor, so the gift list must not grow
     * afterwards or clearSelection and onBindViewHolder would index past the array's end.
     */
    public boolean[] selected;

    public GiftAdapter(Context context, List<GiftBean> list) {
        this.context = context;
        this.gifts = list;
        selected = new boolean[gifts.size()];
        clearSelection();
        // Needs a non-empty list, since index 0 is marked as the initial selection and would be
        // out of range otherwise.
        selected[0] = true;
    }

    public final void clearSelection() {
        for (int i = 0; i < gifts.size(); i++) {
            selected[i] = false;
        }
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GiftViewHolder viewHolder = (GiftViewHolder) holder;
        GiftBean gift = gifts.get(position);
        //赋值数据
        Glide.with(context).load(gift.coverImg).override(SizeUtils.dp2px(50.0F), SizeUtils.dp2px(50.0F)).into(viewHolder.icon);
        viewHolder.name.setText(gift.name);
        viewHolder.desc.setText(gift.remark);
        //选中项背景
        if (selected[position]) {
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_gift_item_checked);
        } else {
            viewHolder.itemView.setBackground(null);
        }
        // The position is captured at bind time. Without a listener the tap changes nothing, not
        // even the highlight.
        viewHolder.itemView.setOnClickListener(view -> {
            if (listener == null) return;
            listener.onGiftClick(position);
            clearSelection();
            selected[position] = true;
            // A full refresh is used because the previously highlighted row, wherever it is, must
            // lose its background too; e.g. tapping row 3 while row 0 is selected rebinds both.
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_dialog_list, parent, false);
        return new GiftViewHolder(view);
    }

    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView desc;

        public GiftViewHolder(View itemView) {
            super(itemView);
            //礼物图标
            this.icon = itemView.findViewById(R.id.iv_gift_icon);
            //礼物名称
            this.name = itemView.findViewById(R.id.tv_gift_name);
            //礼物描述
            this.desc = itemView.findViewById(R.id.tv_gift_des);
        }
    }

    public interface OnGiftClickListener {
        void onGiftClick(int position);
    }
}
