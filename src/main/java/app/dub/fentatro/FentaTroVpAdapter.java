/*
 * Binds FentaTroItem rows in a RecyclerView. Each row shows the item title and a formatted count
 * of its voice items. When picPath decodes to a bitmap, the row also shows a thumbnail drawn by
 * Glide with 3dp rounded corners on all four sides. Otherwise the image view is cleared and a
 * status icon is shown instead. The constructor builds the corner transform once, and every row
 * reuses it.
 */
package app.dub.fentatro;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;
import com.mivivel.business.dub.FentaTroItem;

import java.io.ByteArrayOutputStream;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import app.util.ImageUtil;
import app.image.RoundedCornerTransform;
import app.resource.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;

public class FentaTroVpAdapter extends BaseRecyclerAdapter<FentaTroItem> {

    public RoundedCornerTransform transform;
    public Context context;
    public FentaTroVpAdapter(Context c) {
        super(c);

        transform = new RoundedCornerTransform(c, SizeUtils.dp2px(3.0F));
        transform.setCorners(true,true,true,true);

        this.context = c;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        FentaTroItem item = getItem(position);

        holder.setText(R.id.tv_item_self_made_vp_name, item.title);
        // A null voiceItems list counts as 0, so the format string always receives a number.
        holder.setText(R.id.tv_item_self_made_vp_voice_count, String.format(ResourceUtils.getString(R.string.format_self_made_vp_count), item.voiceItems == null ? 0 : item.voiceItems.size()));

        if (item.picPath != null) {

            // picPath is parsed as a URI and decoded on the calling thread by
            // ImageUtil.loadBitmap. The bitmap is then re-encoded as PNG bytes at quality 100, so
            // Glide loads it from memory and can apply the rounded-corner transform.
            Uri uri = Uri.parse(item.picPath);
            Bitmap bitmap = ImageUtil.loadBitmap(context, uri);

            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] b = baos.toByteArray();

                holder.setVisibility(R.id.iv_item_self_made_vp_status, View.GONE);
                Glide.with(context).load(b).transform(transform).into((ImageView) holder.findView(R.id.iv_item_self_made_vp_pic));
            } else {
                // Rows are recycled, so the Glide request on the view is cleared; otherwise a
                // reused view could keep an earlier item's picture. A null path and a path that
                // fails to decode both end in this same state.
                Glide.with(context).clear((ImageView) holder.findView(R.id.iv_item_self_made_vp_pic));
                holder.setVisibility(R.id.iv_item_self_made_vp_status, View.VISIBLE);
            }
        } else {
            Glide.with(context).clear((ImageView) holder.findView(R.id.iv_item_self_made_vp_pic));
            holder.setVisibility(R.id.iv_item_self_made_vp_status, View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_self_made_vp_anchor;
    }
}
