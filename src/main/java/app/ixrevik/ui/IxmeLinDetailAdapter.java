/*
 * Lists detail entries in a RecyclerView using the floating voice package row layout, binding only
 * each item's title into the name text view.
 */
package app.ixrevik.ui;

import android.content.Context;

import com.brinovel.zyb.R;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailItem;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;

public class IxmeLinDetailAdapter extends BaseRecyclerAdapter<IxmeLinDetailItem> {

    public IxmeLinDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_float_voice_package_detail_list;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        IxmeLinDetailItem item = getItem(position);
        holder.setText(R.id.tv_float_voice_name, item.title);
    }

}
