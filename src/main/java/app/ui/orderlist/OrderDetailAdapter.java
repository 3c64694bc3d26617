/*
 * Binds MadeVoiceItem rows for an order detail list. Each row shows a position label counted from
 * 1, the title, and the play time formatted as minutes and seconds. Taps on the listen button
 * reach OrderDetailListener with the row position. This works only for rows bound after
 * setListener has been called.
 */
package app.ui.orderlist;

import android.content.Context;
import android.view.View;

import com.brinovel.zyb.R;
import com.mivivel.business.dub.MadeVoiceItem;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import app.util.StringUtils;
import app.ui.widget.ViewClickListener;
import app.resource.ResourceUtils;

public class OrderDetailAdapter extends BaseRecyclerAdapter<MadeVoiceItem> {


    @Override
    public int getLayoutId() {
        return R.layout.item_order_detail;
    }

    public OrderDetailAdapter(Context context) {
        super(context);
    }


    public interface OrderDetailListener {
        void onListen(int position);
    }

    public OrderDetailListener listener;

    public void setListener(OrderDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        MadeVoiceItem item = getItem(position);

        holder.setText(R.id.tv_item_self_made_position, String.format(ResourceUtils.getString(R.string.format_self_voice_title), position + 1));
        holder.setText(R.id.tv_item_self_made_title, item.title);
        // playTime is a string that must hold an integer. Integer.valueOf throws
        // NumberFormatException on null, empty or non-numeric text. The resulting int is then
        // formatted by StringUtils.formatMinutesSeconds.
        holder.setText(R.id.tv_item_accept_order_time, StringUtils.formatMinutesSeconds(Integer.valueOf(item.playTime)));

        if (listener != null) {
            holder.setOnClickListener(R.id.ib_item_order_detail_listen, new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    listener.onListen(position);
                }
            });
        }
    }

}
