/*
 * Shows one page of a shared application list in a grid; page and pageSize select a window, and
 * each local position maps to position + page * pageSize. Rows reuse inflated views through a
 * ViewHolder kept in the view's tag. Clicks report the item and its index in the whole list to the
 * listener.
 */
package app.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovel.zyb.R;

import java.util.List;

/**
 * 手机应用九宫格的视图实现
 */
public class ApplicationGridAdapter extends BaseAdapter {

    public List<ApplicationItem> items;
    public LayoutInflater inflater;
    public OnItemClickListener2 listener;
    public int page;
    public int pageSize;

    public ApplicationGridAdapter(Context context, List<ApplicationItem> items, int page, int pageSize,
                                  OnItemClickListener2 listener) {
        this.items = items;
        this.page = page;
        this.pageSize = pageSize;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Returns a full page when items remain past this page, otherwise the remainder: with 20
        // items and a pageSize of 8, pages 0 and 1 show 8 and page 2 shows 20 - 16 = 4.
        return items.size() > (page + 1) * pageSize ? pageSize : items.size() - page * pageSize;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position + page * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // Ids are indices in the full list, so they stay unique across pages.
        return position + page * pageSize;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_add_application, parent, false);
            holder = new ViewHolder();

            holder.nameView = convertView.findViewById(R.id.tv_added_application_name);
            holder.iconView = convertView.findViewById(R.id.iv_added_application_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final int index = position + page * pageSize;
        ApplicationItem item = items.get(index);
        holder.nameView.setText(item.getLabel());
        holder.iconView.setImageDrawable(item.getIcon());
        // The listener is set on every bind because a recycled view may now show a different
        // index.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(index, items.get(index));
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }

    public static interface OnItemClickListener2 {
        void onItemClick(int position, ApplicationItem item);
    }
}
