/*
 * Fills one floating-favorites row from an IxreVikItem: the title is always set; when
 * item.redirect is true the redirect view is shown and the anchor icon is used as background,
 * otherwise that view is hidden and the highlight icon is used.
 */
package app.floatwindow;

import android.view.View;

import com.brinovel.zyb.R;

import app.base.SimpleListAdapter;

import java.util.ArrayList;

/**
 * 悬浮收藏视图的主要内容适配器
 */
public class FloatFavoriteAdapter extends SimpleListAdapter<IxreVikItem> {

    public FloatFavoriteAdapter(ArrayList<IxreVikItem> list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void bindView(ListItemHolder holder, IxreVikItem item) {
        holder.setText(R.id.tv_item_float_title, item.title);
        if (item.redirect) {
            // 可跳转的条目显示跳转图标
            holder.setVisibility(R.id.iv_float_redirect, View.VISIBLE);

            holder.setBackgroundRes(R.id.iv_item_float_icon, R.drawable.float_window_favorite_anchor_icon);
        } else {
            // Both branches set the redirect view and the icon, so a row's look depends only on
            // the current item.
            holder.setVisibility(R.id.iv_float_redirect, View.GONE);

            holder.setBackgroundRes(R.id.iv_item_float_icon, R.drawable.float_window_favorite_highlight);
        }
    }
}
