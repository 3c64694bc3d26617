/*
 * A base adapter for one row layout. Subclasses give the layout id and bind a row by position, and
 * the base inflates that layout into a BaseViewHolder for every view type. setItems, setData and
 * setDataList all replace the list with a copy and refresh every row. addItem and removeItem
 * change the held list in place and send targeted notifications.
 */
package app.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** RecyclerView adapter over a list of items with one row layout. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    /**
     * This is never null, because setItems turns null into an empty list. getItems hands out this
     * same list, so changes made through it send no notifications.
     */
    private List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId();

    public abstract void bindItem(BaseViewHolder holder, int position);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself. viewType is ignored, so every row
        // gets the same layout.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    /** Keeps a copy, so that callers can compare what they passed with what the list holds now. */
    public void setItems(List<T> items) {
        // Passing null gives an empty list and an item count of 0.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void setData(List<T> items) {
        setItems(items);
    }

    public void setDataList(List<T> items) {
        setItems(items);
    }

    public void addItem(T item) {
        items.add(item);
        // For example, with three items the new one is announced at position 3.
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(int position) {
        // An out-of-range position makes remove throw IndexOutOfBoundsException before any
        // notification is sent.
        items.remove(position);
        notifyItemRemoved(position);
    }
}
