/*
 * Binds PersonalResultItem rows. Each row shows the title, a round-cornered image loaded by Glide
 * from imgUrl, and the content text. A set of status icons and buttons is chosen from status and
 * expired. Each bind first restores the tips color and a default set of visibilities, then one
 * status branch changes them, so a recycled row never keeps another item's look. Benefit and
 * upload taps go to PersonalResultListener when one is set, and upload passes the row position.
 */
package app.ui.personalresult;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import app.util.ToastHelper;
import app.ui.widget.ViewClickListener;
import app.resource.ResourceUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.blankj.utilcode.util.SizeUtils;

public class PersonalResultAdapter extends BaseRecyclerAdapter<PersonalResultItem> {

    public interface PersonalResultListener {
        void onUploadClick(int position);
        void onBenefitClick();
    }

    public PersonalResultListener listener;

    public void setListener(PersonalResultListener listener) {
        this.listener = listener;
    }

    public Context context;

    public PersonalResultAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        final PersonalResultItem item = getItem(position);

        holder.setText(R.id.tv_item_personal_result_name, item.title);

        // The 40dp corner radius is converted to device pixels on each bind.
        Glide.with(context).load(item.imgUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(40.0F)))).into((ImageView) holder.findView(R.id.iv_item_personal_result_pic));

        holder.setText(R.id.tv_item_personal_result_tips, item.content);

        // Restore the row to its inflated state before applying the status-specific views.
        TextView tipsView = holder.findView(R.id.tv_item_personal_result_tips);
        // The tips view's own id is used as the tag key holding the text colors the view was
        // inflated with. The first bind of a view stores these colors, and later binds put them
        // back. This matters because status 1 and an expired status 2 set a different tips color
        // that would otherwise stay on a recycled row.
        Object defaultTipsColor = tipsView.getTag(R.id.tv_item_personal_result_tips);
        if (defaultTipsColor == null) {
            tipsView.setTag(R.id.tv_item_personal_result_tips, tipsView.getTextColors());
        } else {
            tipsView.setTextColor((ColorStateList) defaultTipsColor);
        }
        // This is the default state, and it stays as is for any status outside 0 to 3: the upload
        // button is visible, and every status icon, the benefit link, the warning and the expiry
        // time are hidden.
        holder.setVisibility(R.id.ib_item_personal_result_upload, View.VISIBLE);
        holder.setVisibility(R.id.iv_item_personal_status_verifying, View.GONE);
        holder.setVisibility(R.id.iv_item_personal_status_expired, View.GONE);
        holder.setVisibility(R.id.iv_item_personal_status_uploaded, View.GONE);
        holder.setVisibility(R.id.tv_item_personal_result_benefit, View.GONE);
        holder.setVisibility(R.id.tv_item_personal_result_warning, View.GONE);
        holder.setVisibility(R.id.tv_item_personal_result_expired_time, View.GONE);

        if (item.status == 0) {
            //审核中
            holder.setVisibility(R.id.ib_item_personal_result_upload, View.GONE);

            holder.setVisibility(R.id.iv_item_personal_status_verifying, View.VISIBLE);
        } else if (item.status == 1) {
            //审核通过
            holder.setTextColor(R.id.tv_item_personal_result_tips, context.getResources().getColor(R.color.fontResultAgree));
            holder.setVisibility(R.id.tv_item_personal_result_benefit, View.VISIBLE);
            holder.setText(R.id.tv_item_personal_result_warning, item.tip);
            holder.setVisibility(R.id.tv_item_personal_result_warning, View.VISIBLE);

            holder.setVisibility(R.id.ib_item_personal_result_upload, View.GONE);
        } else if (item.status == 2) {

            // Status 2 shows the expiry time. If expired is also true, it hides the time again
            // along with upload, shows the expired icon and colors the tips with fontApplyTips.
            // For example, status 2 with expired false keeps the upload button visible, with the
            // expiry time shown.
            holder.setText(R.id.tv_item_personal_result_expired_time, String.format(ResourceUtils.getString(R.string.format_expired_time), item.expiredTime));
            holder.setVisibility(R.id.tv_item_personal_result_expired_time, View.VISIBLE);

            if (item.expired) {
                holder.setVisibility(R.id.ib_item_personal_result_upload, View.GONE);
                holder.setVisibility(R.id.iv_item_personal_status_expired, View.VISIBLE);
                holder.setTextColor(R.id.tv_item_personal_result_tips, context.getResources().getColor(R.color.fontApplyTips));
                holder.setVisibility(R.id.tv_item_personal_result_expired_time, View.GONE);
            }

        } else if (item.status == 3) {
            //已转换
            holder.setVisibility(R.id.iv_item_personal_status_uploaded, View.VISIBLE);

            holder.setVisibility(R.id.ib_item_personal_result_upload, View.GONE);
        }

        if (listener != null) {
            holder.setOnClickListener(R.id.tv_item_personal_result_benefit, new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    listener.onBenefitClick();
                }
            });
            holder.setOnClickListener(R.id.ib_item_personal_result_upload, new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    // Tapping upload on a status 3 item shows a toast and does not call
                    // onUploadClick. Every other status is passed to the listener.
                    if (item.status == 3) {
                        ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_already_convert_sm));
                    } else {
                        listener.onUploadClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_personal_result;
    }

}
