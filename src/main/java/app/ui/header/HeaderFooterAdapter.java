/*
 * Wraps the adapter held in wrappedAdapter, adding an optional header at position 0 and an
 * optional footer after the last wrapped item. Wrapped positions are shifted down by headerCount()
 * before they reach the wrapped adapter. Two reserved view types route creation and binding to the
 * header and footer views. Those views are built into holders as they are and are never bound, and
 * setting either one refreshes the whole list.
 */
package app.ui.header;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** Wraps an adapter and adds a header and a footer view that span the whole row. */
public class HeaderFooterAdapter extends AdapterWrapper {

    /**
     * The wrapped adapter must not use these two values as view types, or its rows would be
     * treated as the header or the footer.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private View headerView;
    private View footerView;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // With a header, 5 wrapped items and a footer, the count is 1 + 5 + 1 = 7.
        return headerCount() + wrappedAdapter.getItemCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // In that example position 6 is the footer, and position 3 maps to wrapped position 2.
        if (position >= headerCount() + wrappedAdapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return wrappedAdapter.getItemViewType(position - headerCount());
    }

    @Override
    public long getItemId(int position) {
        int type = getItemViewType(position);
        // The header and footer report NO_ID, and wrapped rows keep their own ids at the shifted
        // position.
        return type == TYPE_HEADER || type == TYPE_FOOTER ? RecyclerView.NO_ID : wrappedAdapter.getItemId(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? headerView : footerView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A row gets full span only when its view already carries StaggeredGridLayoutManager
            // params. Views under other layout managers, or with no params, are left unchanged.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // shared view.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The header and footer have nothing to bind.
        if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            wrappedAdapter.onBindViewHolder(holder, position - headerCount());
        }
    }
}
