/*
 * RecyclerView adapter that binds anchor items into item_package_anchor rows. Each row gets a
 * title, a play count, a formatted package count, a lock icon and an icon image that Glide loads
 * with rounded corners.
 */
package app.ixrilio.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;
import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorItem;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import app.account.AccountHelper;
import app.ad.AdFreeManager;
import app.image.RoundedCornerTransform;
import app.resource.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;

public class IxmeLinAnchorHolder extends BaseRecyclerAdapter<IxmeLinAnchorItem> {

    public RoundedCornerTransform roundedTransform;

    public IxmeLinAnchorHolder(Context context) {
        super(context);

        // One transform is built per adapter with an 8dp radius and reused for every row; the
        // corner flags turn on only the first two corners.
        roundedTransform = new RoundedCornerTransform(context, SizeUtils.dp2px(8.0F));
        roundedTransform.setCorners(true, true, false, false);

        AccountHelper.getAgreements();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_package_anchor;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        IxmeLinAnchorItem item = getItem(position);

        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_play_count, item.playCount);
        // The package count is put into the voice_package_anchor_item_count format string from
        // resources.
        holder.setText(R.id.tv_content_count, String.format(ResourceUtils.getString(R.string.voice_package_anchor_item_count), item.packageCount));
        // The lock icon is shown only when ads can be shown and the item's isUnlocked flag is not set.
        if (AdFreeManager.getInstance().canShowAd() && !item.isUnlocked) {
            holder.setVisibility(R.id.iv_anchor_lock, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_anchor_lock, View.GONE);
        }
        // Glide.with(view) ties the load to that view, and into() on the same ImageView replaces
        // any earlier load when the row is reused.
        Glide.with(holder.findView(R.id.iv_icon)).
                load(item.iconURL).
                transform(roundedTransform).
                into((ImageView) holder.findView(R.id.iv_icon));
    }
}
