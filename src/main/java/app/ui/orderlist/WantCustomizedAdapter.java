/*
 * Binds WantCustomizedVoiceItem rows. Each row shows the item title and a tip line numbered from 1
 * through format_want_customized_tips. Tapping the title calls onNameClick with the row position.
 */
package app.ui.orderlist;

import android.content.Context;
import android.view.View;

import com.brinovel.zyb.R;
import com.mivivel.business.dub.customized.wantcustoized.WantCustomizedVoiceItem;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import app.resource.ResourceUtils;

public class WantCustomizedAdapter extends BaseRecyclerAdapter<WantCustomizedVoiceItem> {

    public interface WantCustomizedListener {
        void onNameClick(int position);
    }

    public WantCustomizedListener listener;

    public void setListener(WantCustomizedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_want_customized;
    }

    public WantCustomizedAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        WantCustomizedVoiceItem item = getItem(position);

        holder.setText(R.id.tv_item_want_customized_tip, String.format(ResourceUtils.getString(R.string.format_want_customized_tips), position + 1));
        holder.setText(R.id.tv_item_want_customized_name, item.title);
        // Unlike the other adapters here, this handler is installed with no listener check and
        // reads the listener field only when tapped. setListener must therefore be called before
        // the first tap.
        holder.setOnClickListener(R.id.tv_item_want_customized_name, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNameClick(position);
            }
        });
    }
}
