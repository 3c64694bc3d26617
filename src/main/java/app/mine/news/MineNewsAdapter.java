package app.mine.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brinovel.zyb.R;
import com.bumptech.glide.Glide;
import com.mivivel.business.mine.minenews.MineNewsItem;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;

/** Rows of the user's notices: pack name, message, picture and an unread mark. */
public class MineNewsAdapter extends BaseRecyclerAdapter<MineNewsItem> {

    public MineNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_news;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        MineNewsItem item = getItem(position);
        holder.setText(R.id.tv_news_title, item.vpName);
        holder.setText(R.id.tv_news_message, item.tips);
        holder.findView(R.id.tv_news_status).setVisibility(item.status == 0 ? View.VISIBLE : View.GONE);
        ImageView image = holder.findView(R.id.iv_news_image);
        if (!TextUtils.isEmpty(item.imgUrl)) {
            Glide.with(context).load(item.imgUrl).into(image);
        }
    }
}
