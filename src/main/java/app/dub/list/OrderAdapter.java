/*
 * Shows DubOrderItem orders in item_dub_order rows, and the tab type given at construction decides
 * which buttons each row exposes. Each bind fills in the requirement text, the price truncated to
 * a whole number and the name, then makes the tab's buttons visible. It then wires any listeners
 * already registered to the row's accept, detail, accept-list and pay views. Callers replace the
 * whole list with setItems, change one row with updateItem, or empty it with clear. The list is
 * held by reference, so clear also empties the caller's list.
 */
package app.dub.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ExpandableTextUtils;

import com.brinovel.zyb.R;
import com.mivivel.business.dub.DubOrderItem;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    public List<DubOrderItem> items;
    public LayoutInflater inflater;
    /**
     * Handled values are 0 to 3; any other value leaves every button as the layout defines it.
     */
    public int tabType;// 列表类型，决定显示哪些按钮

    public OrderAcceptClickListener orderAcceptListener;
    public OrderDetailClickListener orderDetailListener;
    public AcceptListClickListener acceptListListener;
    public PayClickListener payListener;

    public interface OrderAcceptClickListener {
        void onOrderAcceptClick(DubOrderItem item);
    }

    public interface OrderDetailClickListener {
        void onOrderDetailClick(int vpId);
    }

    public interface AcceptListClickListener {
        void onAcceptListClick(int orderId);
    }

    public interface PayClickListener {
        void onPayClick(DubOrderItem item, int position);
    }

    public OrderAdapter(Context context, int tabType) {
        inflater = LayoutInflater.from(context);
        this.tabType = tabType;
    }

    public void setItems(List<DubOrderItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clear() {
        // Requires setItems to have been called first with a non-null, mutable list.
        items.clear();
        notifyDataSetChanged();
    }

    public void updateItem(int position, DubOrderItem newItem) {
        // Replaces the item in place and redraws only that row; it pairs with the position passed
        // to PayClickListener.
        items.set(position, newItem);
        notifyItemChanged(position);
    }

    public void setAcceptListListener(AcceptListClickListener acceptListListener) {
        this.acceptListListener = acceptListListener;
    }

    public void setOrderAcceptListener(OrderAcceptClickListener listener) {
        orderAcceptListener = listener;
    }

    public void setOrderDetailListener(OrderDetailClickListener lisenter) {
        this.orderDetailListener = lisenter;
    }

    public void setPayListener(PayClickListener payListener) {
        this.payListener = payListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItems.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dub_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        DubOrderItem item = items.get(position);

        holder.requireText.getViewTreeObserver().addOnGlobalLayoutListener(ExpandableTextUtils.createEllipsizeListener(holder.requireText, item.orderRequire));
        holder.requireText.setText(item.orderRequire);

        // The price arrives as a string and is truncated, not rounded: "12.9" becomes 12. A null
        // or non-numeric string makes parseFloat throw.
        float parseFloat = Float.parseFloat(item.orderPrice);
        int orderPrice = (int) parseFloat;
        holder.priceText.setText(orderPrice + "");
        holder.nameText.setText(item.orderIxriLio);
        // Cases only turn views on, so every hidden view relies on the layout's default. Since
        // tabType never changes within an adapter, recycled rows keep the same set.
        switch (tabType) {
            case 1:
                holder.uploadStatusIcon.setVisibility(View.VISIBLE);
                holder.detailText.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.favoriteIcon.setVisibility(View.VISIBLE);
                holder.acceptButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Status 1 shows the accept-list button and status 0 shows the pay button. Any
                // other status leaves both as the recycled row last had them.
                if (item.status == 1) {
                    holder.acceptListButton.setVisibility(View.VISIBLE);
                    holder.payButton.setVisibility(View.GONE);
                } else if (item.status == 0) {
                    holder.acceptListButton.setVisibility(View.GONE);
                    holder.payButton.setVisibility(View.VISIBLE);
                }
                break;
            case 0:
                holder.acceptButton.setVisibility(View.VISIBLE);

                break;
        }

        // Each listener is attached only if it was set before the row was bound; rows bound
        // earlier get no handler.
        if (orderAcceptListener != null) {
            holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderAcceptListener.onOrderAcceptClick(item);
                }
            });
        }
        if (orderDetailListener != null) {
            holder.detailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    orderDetailListener.onOrderDetailClick(item.vpId);
                }
            });
        }
        if (acceptListListener != null) {
            holder.acceptListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the detail callback, this passes the item's vpId.
                    acceptListListener.onAcceptListClick(item.vpId);
                }
            });
        }
        if (payListener != null) {
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed is the one captured when the row was bound.
                    payListener.onPayClick(item, position);
                }
            });
        }
    }

    /**
     * An inner class that looks up each row view once when the holder is created, so later binds
     * reuse the references.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView requireText;
        public TextView priceText;
        public TextView detailText;
        public TextView nameText;
        public ImageView acceptButton;
        public ImageView uploadStatusIcon;
        public ImageView favoriteIcon;
        public ImageView acceptListButton;
        public ImageView payButton;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            requireText = itemView.findViewById(R.id.tv_item_order_require);
            priceText = itemView.findViewById(R.id.tv_order_price);
            detailText = itemView.findViewById(R.id.tv_item_order_look_detail);
            nameText = itemView.findViewById(R.id.tv_item_order_name);
            acceptButton = itemView.findViewById(R.id.iv_item_order_want_accept);
            acceptListButton = itemView.findViewById(R.id.iv_item_order_accept_list);
            payButton = itemView.findViewById(R.id.iv_item_order_need_pay);
            uploadStatusIcon = itemView.findViewById(R.id.iv_order_status_upload);
            favoriteIcon = itemView.findViewById(R.id.iv_order_status_favorite);
        }
    }

}
