/*
 * Binds MadeVoiceItem entries from the base recycler adapter into rows of the item_float_window
 * layout, giving each row the highlight icon and the item's title.
 */
package app.floatwindow;

import android.content.Context;

import com.brinovel.zyb.R;
import com.mivivel.business.dub.MadeVoiceItem;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;

/**
 * 悬浮窗中已制作声音列表的适配器
 */
public class FloatMadeVoiceAdapter extends BaseRecyclerAdapter<MadeVoiceItem> {

    public FloatMadeVoiceAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // getItem maps the recycler position to its entry; every row gets the same icon and only
        // the title differs.
        MadeVoiceItem item = getItem(position);

        holder.setImageOrBackground(R.id.iv_item_float_icon, R.drawable.float_window_favorite_highlight);
        holder.setText(R.id.tv_item_float_title, item.title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_float_window;
    }
}
