/*
 * Binds each FentaTroItem into a row of the item_self_made_vp_anchor layout: the title, the
 * package count put into a format string resource, a cover image loaded through Glide with one
 * shared rounded-corner transform, and a status icon with a mask overlay chosen from the item's
 * status.
 */
package app.dub.fentatro;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;
import com.mivivel.business.dub.FentaTroItem;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import app.image.RoundedCornerTransform;
import app.resource.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;

public class FentaTroVoiceAdapter extends BaseRecyclerAdapter<FentaTroItem> {

    /**
     * Built once in the constructor and reused for every bind, with a 3dp radius converted to
     * pixels and all four corners rounded.
     */
    public RoundedCornerTransform imageTransform;

    public FentaTroVoiceAdapter(Context context) {
        super(context);

        imageTransform = new RoundedCornerTransform(context, SizeUtils.dp2px(3.0F));
        imageTransform.setCorners(true, true, true, true);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {

        FentaTroItem item = getItem(position);
        holder.setText(R.id.tv_item_self_made_vp_name, item.title);
        holder.setText(R.id.tv_item_self_made_vp_voice_count,
                String.format(
                        ResourceUtils.getString(R.string.format_self_made_vp_count),
                        item.packageCount));
        // Rows are recycled, so a missing picPath clears any pending Glide load and the drawable;
        // otherwise a previous item's cover could show.
        if (item.picPath != null) {
            Glide.with(holder.findView(R.id.iv_item_self_made_vp_pic))
                    .load(item.picPath)
                    .transform(imageTransform)
                    .into((ImageView) holder.findView(R.id.iv_item_self_made_vp_pic));
        } else {
            ImageView picView = holder.findView(R.id.iv_item_self_made_vp_pic);
            Glide.with(picView).clear(picView);
            picView.setImageDrawable(null);
        }
        // Status 0 shows the verifying icon and 2 the rejected icon; any other value hides both
        // icon and mask. Every branch sets both visibilities, because a recycled row keeps
        // whatever state its last item left.
        if (item.status == 0) {
            holder.setVisibility(R.id.iv_item_self_made_vp_status, View.VISIBLE);
            holder.setVisibility(R.id.iv_item_self_made_mask, View.VISIBLE);
            holder.setImageOrBackground(R.id.iv_item_self_made_vp_status, R.drawable.ic_self_made_status_verifying);
        } else if (item.status == 2) {
            holder.setVisibility(R.id.iv_item_self_made_vp_status, View.VISIBLE);
            holder.setVisibility(R.id.iv_item_self_made_mask, View.VISIBLE);
            holder.setImageOrBackground(R.id.iv_item_self_made_vp_status, R.drawable.ic_self_made_status_rejected);
        } else {
            holder.setVisibility(R.id.iv_item_self_made_vp_status, View.GONE);
            holder.setVisibility(R.id.iv_item_self_made_mask, View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_self_made_vp_anchor;
    }
}
