/*
 * Binds IxmeLinDetailItem entries into rows of item_float_window, with the same layout and
 * highlight icon used for made voices and each item's title as the row text.
 */
package app.floatwindow;

import android.content.Context;

import com.brinovel.zyb.R;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailItem;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;

/**
 * 悬浮窗中语音包条目的适配器
 */
public class IxreVikPackAdapter extends BaseRecyclerAdapter<IxmeLinDetailItem> {

    public IxreVikPackAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // getItem maps the recycler position to its entry; only title is read from it.
        IxmeLinDetailItem item = getItem(position);

        holder.setImageOrBackground(R.id.iv_item_float_icon, R.drawable.float_window_favorite_highlight);
        holder.setText(R.id.tv_item_float_title, item.title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_float_window;
    }
}
