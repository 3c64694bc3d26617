/*
 * Binds MadeVoiceItem rows for an accept-order list. Each row shows its position counted from 1,
 * its title, and a listen button only when the item has a source URL of its own. Record and listen
 * taps are passed to AcceptOrderListener with the adapter position. The listener must be set
 * through setWantAcceptListener before rows are bound, because rows bound while it is null get no
 * click handlers.
 */
package app.ui.acceptorder;

import android.content.Context;
import android.view.View;

import com.brinovel.zyb.R;
import com.mivivel.business.dub.MadeVoiceItem;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import app.resource.ResourceUtils;

public class AcceptOrderAdapter extends BaseRecyclerAdapter<MadeVoiceItem> {


    @Override
    public int getLayoutId() {
        return R.layout.item_accept_order;
    }

    public AcceptOrderAdapter(Context context) {
        super(context);
    }


    public interface AcceptOrderListener {
        void onRecord(int position);
        void onListen(int position);
    }

    public AcceptOrderListener listener;

    public void setWantAcceptListener(AcceptOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        MadeVoiceItem item = getItem(position);

        // Adding 1 to position makes numbering start at 1, so the first row reads as item 1.
        holder.setText(R.id.tv_item_self_made_position, String.format(ResourceUtils.getString(R.string.format_self_voice_title), position + 1));
        holder.setText(R.id.tv_item_self_made_title, item.title);


        // Listen button only for items with a source URL of their own
        String url = item.sourceUrl;
        // A null sourceUrl, or one equal to this fixed URL, hides the listen button. The play time
        // text is written only when the button is shown.
        if (url != null && !url.equals("https://voice.example/funnyvoice")) {
            holder.setText(R.id.tv_item_accept_order_time, item.playTime);
            holder.setVisibility(R.id.ib_item_accept_order_listen, View.VISIBLE);

        } else {
            holder.setVisibility(R.id.ib_item_accept_order_listen, View.GONE);
        }

        if (listener != null) {
            holder.setOnClickListener(R.id.ib_item_accept_order_record, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRecord(position);
                }
            });

            holder.setOnClickListener(R.id.ib_item_accept_order_listen, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onListen(position);
                }
            });
        }
    }


}
