/*
 * Adapts an ArrayList to a ListView or GridView. getView obtains a ListItemHolder for the row,
 * reusing the one stored in the tag of a recycled view, and passes it with the item to the
 * subclass's bindView. The holder caches looked-up child views by id, so each row searches its
 * view tree once per found id. The list is held by reference, not copied, and every change made
 * through the adapter calls notifyDataSetChanged.
 */
package app.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** ListView / GridView adapter over a list, binding each row through a ListItemHolder. */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
    private ArrayList<T> items;
    private final int layoutId;

    public SimpleListAdapter(ArrayList<T> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    public SimpleListAdapter(int layoutId) {
        this(new ArrayList<>(), layoutId);
    }

    public abstract void bindView(ListItemHolder holder, T item);

    /**
     * Returns the live list; edits made directly to it reach the view only after
     * notifyDataSetChanged is called.
     */
    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Takes the list as given; null is accepted, and getCount then reports 0.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        // Creates the list on demand, so adding still works after setItems(null).
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        notifyDataSetChanged();
    }

    public int getPosition(T item) {
        // Returns -1 both when the list is null and when the item is absent; indexOf matches with
        // equals.
        return items == null ? -1 : items.indexOf(item);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // No null check here: getView asks only for positions below getCount, and getCount is 0
        // when the list is null.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView inflates a new row; otherwise the holder kept in its tag is reused
        // and given the new position.
        ListItemHolder holder = ListItemHolder.obtain(parent.getContext(), convertView, parent, layoutId, position);
        bindView(holder, getItem(position));
        return holder.getConvertView();
    }

    /** Views of one row, found once and kept in the row's tag. */
    public static class ListItemHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;
        private int position;

        private ListItemHolder(View convertView) {
            this.convertView = convertView;
            // Stores itself in the tag so obtain can get it back when this row view is recycled.
            convertView.setTag(this);
        }

        public static ListItemHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
            ListItemHolder holder = convertView == null
                    ? new ListItemHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                    : (ListItemHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id) {
            View view = views.get(id);
            // A miss stores null, which reads back as absent, so an id missing from the row is
            // searched again on every call.
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked cast: asking for the wrong V fails with ClassCastException at the caller's
            // assignment.
            return (V) view;
        }

        public View getConvertView() {
            return convertView;
        }

        public int getPosition() {
            return position;
        }

        /**
         * The id must name a TextView, or a subclass of one, inside this row.
         */
        public void setText(int id, String text) {
            ((TextView) findView(id)).setText(text);
        }

        public void setTextColor(int id, int color) {
            ((TextView) findView(id)).setTextColor(color);
        }

        public void setVisibility(int id, int visibility) {
            findView(id).setVisibility(visibility);
        }

        public void setBackground(int id, Drawable drawable) {
            findView(id).setBackground(drawable);
        }

        public void setBackgroundRes(int id, int resId) {
            findView(id).setBackgroundResource(resId);
        }

        public void setOnClickListener(int id, View.OnClickListener listener) {
            findView(id).setOnClickListener(listener);
        }
    }
}
