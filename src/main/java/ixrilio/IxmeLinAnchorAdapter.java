/*
 * Binds each anchor item into a list row. The icon is loaded with Glide from iconURL and given
 * rounded corners. The title fills the name view. packageCount is formatted into the
 * favorite_voice_count string for the count view. SimpleListAdapter inflates each row from the
 * layout id passed to the constructor.
 */
package ixrilio;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;
import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorItem;

import app.base.SimpleListAdapter;
import app.resource.ResourceUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import com.blankj.utilcode.util.SizeUtils;

public class IxmeLinAnchorAdapter extends SimpleListAdapter<IxmeLinAnchorItem> {

    public IxmeLinAnchorAdapter(ArrayList<IxmeLinAnchorItem> items, int layoutResId) {
        super(items, layoutResId);
    }

    @Override
    public void bindView(ListItemHolder holder, IxmeLinAnchorItem item) {
        Glide.with(holder.findView(R.id.iv_voice_package_icon))
                .load(item.iconURL)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(40.0F))))
                .into((ImageView) holder.findView(R.id.iv_voice_package_icon));
        holder.setText(R.id.tv_voice_package_name, item.title);
        holder.setText(R.id.tv_voice_package_num, String.format(ResourceUtils.getString(R.string.favorite_voice_count), item.packageCount));
    }
}
