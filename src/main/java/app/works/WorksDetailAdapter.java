/*
 * Binds WorksItem rows: the title, view count and cost go into text views, and the image at
 * imageUrl is loaded into an icon view with rounded corners. Each bind uses the adapter's stored
 * context for Glide. The row layout must give the icon id to an ImageView, because the found view
 * is cast to one.
 */
package app.works;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.blankj.utilcode.util.SizeUtils;

public class WorksDetailAdapter extends BaseRecyclerAdapter<WorksItem>  {

    public Context context;

    public WorksDetailAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_works_detail;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        WorksItem item = getItem(position);
        viewHolder.setText(R.id.tv_item_works_detail_name, item.title);
        viewHolder.setText(R.id.tv_item_works_detail_flow, item.views);
        viewHolder.setText(R.id.tv_item_works_detail_diamond, item.cost);
        // The image loads through Glide, tied to the adapter's context, with options built by
        // RequestOptions.bitmapTransform.
        Glide.with(context).load(item.imageUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(40.0F)))).into((ImageView) viewHolder.findView(R.id.iv_item_works_detail_icon));
    }
}
