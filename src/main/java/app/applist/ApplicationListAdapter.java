/*
 * Binds each saved application to a row of the given layout, setting its icon as the image view's
 * background and its label as the name text.
 */
package app.applist;

import com.brinovel.zyb.R;

import app.base.SimpleListAdapter;

import java.util.ArrayList;

/**
 * 已添加应用列表适配器
 */
public class ApplicationListAdapter extends SimpleListAdapter<ApplicationItem> {

    public ApplicationListAdapter(ArrayList<ApplicationItem> items, int itemResId) {
        super(items, itemResId);
    }

    @Override
    public void bindView(ListItemHolder holder, ApplicationItem item) {
        holder.setBackground(R.id.iv_application_icon, item.getIcon());
        holder.setText(R.id.tv_application_name, item.getLabel());
    }
}
