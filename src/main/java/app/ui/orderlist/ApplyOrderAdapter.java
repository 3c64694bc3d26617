/*
 * Binds ApplyOrderItem rows, each showing the applicant id and the ordered name. Which action
 * buttons appear depends on isExpired and status. Each bind first resets every view it toggles and
 * then applies at most one branch, so a recycled row never keeps an earlier item's visibilities.
 * Agree and reject taps reach ApplyOrderListener with the row position, while try and download
 * taps pass the item itself.
 */
package app.ui.orderlist;

import android.content.Context;
import android.view.View;

import com.brinovel.zyb.R;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderItem;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import app.util.ToastHelper;
import app.ui.widget.ViewClickListener;
import app.resource.ResourceUtils;

public class ApplyOrderAdapter extends BaseRecyclerAdapter<ApplyOrderItem> {

    @Override
    public int getLayoutId() {
        return R.layout.item_apply_order_list;
    }

    public ApplyOrderAdapter(Context context) {
        super(context);
    }


    public interface ApplyOrderListener {
        void onAgree(int position);
        void onReject(int position);
        void onTry(ApplyOrderItem item);
        void onDownload(ApplyOrderItem item);
    }

    public ApplyOrderListener listener;

    public void setListener(ApplyOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        final ApplyOrderItem item = getItem(position);

        // This is the baseline for an open order: reject, agree and try are visible, while the
        // expired label, download button and expiry time are hidden. The branches below only move
        // views away from this baseline.
        holder.setVisibility(R.id.tv_item_expired, View.GONE);
        holder.setVisibility(R.id.tv_item_download, View.GONE);
        holder.setVisibility(R.id.tv_item_expired_time, View.GONE);
        holder.setVisibility(R.id.tv_item_reject, View.VISIBLE);
        holder.setVisibility(R.id.tv_item_agree, View.VISIBLE);
        holder.setVisibility(R.id.tv_item_try, View.VISIBLE);
        // isExpired is checked first and wins over status. For example, an item with isExpired
        // true and status 1 shows the expired icon and label, and its download button stays
        // hidden.
        if (item.isExpired) {
            holder.setImageOrBackground(R.id.item_apply_status, R.drawable.ic_order_status_expired);
            holder.setVisibility(R.id.tv_item_expired, View.VISIBLE);
            holder.setVisibility(R.id.tv_item_reject, View.GONE);
            holder.setVisibility(R.id.tv_item_agree, View.GONE);
            holder.setVisibility(R.id.tv_item_try, View.GONE);
        } else if (item.status == 1) {

            // Status 1 shows the agree icon, the download button and the expiry time in place of
            // agree, reject and try. With isExpired false, any other status keeps the visibilities
            // set above.
            holder.setImageOrBackground(R.id.item_apply_status, R.drawable.ic_order_status_agree);
            // expiredTime is inserted unchanged into the format_expired_time string, and only this
            // branch makes that text visible.
            holder.setText(R.id.tv_item_expired_time, String.format(ResourceUtils.getString(R.string.format_expired_time), item.expiredTime));

            holder.setVisibility(R.id.tv_item_reject, View.GONE);
            holder.setVisibility(R.id.tv_item_agree, View.GONE);
            holder.setVisibility(R.id.tv_item_try, View.GONE);
            holder.setVisibility(R.id.tv_item_download, View.VISIBLE);
            holder.setVisibility(R.id.tv_item_expired_time, View.VISIBLE);
        }


        holder.setText(R.id.tv_item_apply_user_id, String.format(ResourceUtils.getString(R.string.format_item_user_id), item.userId));
        holder.setText(R.id.item_order_vp_name, item.orderVpName);

        // With no listener set, the action buttons still show but get no click handlers from this
        // bind.
        if (listener != null) {
            holder.setOnClickListener(R.id.tv_item_reject, new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    listener.onReject(position);
                }
            });

            holder.setOnClickListener(R.id.tv_item_agree, new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    listener.onAgree(position);
                }
            });

            holder.setOnClickListener(R.id.tv_item_try, new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    // Try and download receive the item captured when the row was bound, not a
                    // position.
                    listener.onTry(item);
                }
            });
            holder.setOnClickListener(R.id.tv_item_download, new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    listener.onDownload(item);
                }
            });
        }

        // This handler is set outside the listener check, so tapping the expired label shows the
        // toast even when no listener was given.
        holder.setOnClickListener(R.id.tv_item_expired, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_expired));
            }
        });
    }

}
