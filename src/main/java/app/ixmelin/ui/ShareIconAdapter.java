/*
 * Shows a horizontal row of app icons used as share targets, where the last entry opens a picker
 * for adding another app. Tapping any other icon reports its name through onShareClick, at most
 * once per second by lastClickTime. Tapping the last entry shows a limit toast when ads can be
 * shown and the stored appsum is above 3; otherwise it opens ShareAppDialog, at most once until
 * addItem re-enables the picker and inserts the chosen app before the last entry. A long press
 * removes an icon, except the first two and the last, and reports its index through deleteAPP.
 */
package app.ixmelin.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;

import app.ad.AdFreeManager;
import app.dialog.CurrentActivityFinder;
import app.dialog.ShareAppDialog;
import app.mine.favorite.AppIcon;
import app.util.PrefsStore;
import app.util.ToastHelper;

import java.util.List;

public class ShareIconAdapter extends RecyclerView.Adapter<ShareIconAdapter.IconViewHolder> {
    /**
     * Shared with the caller, so inserts and removals here change the caller's list.
     */
    private List<AppIcon> items;
    private IxmeLinDetailAdapter.IxmeLinDetailListener listener;
    /**
     * Cleared while a ShareAppDialog is open, so repeated taps open only one; addItem sets it
     * again.
     */
    private boolean   pickerEnabled = true;
    /**
     * One timestamp serves both the share click and the limit toast, so either one blocks the
     * other for a second.
     */
    private long lastClickTime = 0;
    public ShareIconAdapter(List<AppIcon> appInfoList) {
        items = appInfoList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public ShareIconAdapter.IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon, parent,  false);
        final ShareIconAdapter.IconViewHolder holder = new ShareIconAdapter.IconViewHolder(view);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // -1 means the holder is no longer bound to a position.
                if (position == -1) {
                    return;
                }
                AppIcon item = items.get(position);
                // Every entry except the last is a share target.
                if(items.size()!=position+1){
                    long time = System.currentTimeMillis();
                    long timeD = time - lastClickTime;
                    // Example: taps at t and t + 800 ms report only the first; a tap at t + 1500
                    // ms is reported, being more than 1000 ms after the last reported one.
                    if(timeD>1000){
                        lastClickTime = time;
                        if (listener != null) {
                            listener.onShareClick(item.getName());
                        }
                    }
                } else {
                    // The add limit applies only when AdFreeManager allows ads; otherwise the
                    // picker opens regardless of appsum.
                    if(AdFreeManager.getInstance().canShowAd()){
                        int appsum = PrefsStore.getInt2("user_share_app_list","appsum",0);
                        if(appsum>3){
                            long time = System.currentTimeMillis();
                            long timeD = time - lastClickTime;
                            if(timeD>1000){
                                lastClickTime = time;
                                ToastHelper.showToastResource(R.string.toast_add_limit_tips);
                            }
                            return;
                        }
                    }
                    if(pickerEnabled){
                        pickerEnabled = false;
                        Activity activity = CurrentActivityFinder.getCurrentActivity();
                        ShareAppDialog shareAppDialog = new ShareAppDialog(activity, 1);
                        // The dialog's result goes to addItem, which inserts the chosen app or
                        // only re-enables the picker.
                        shareAppDialog.setListener(ShareIconAdapter.this::addItem);
                        shareAppDialog.show();
                    }
                }
            }
        });
        holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // removeItem also rejects the -1 position, since it is below 2.
                removeItem(position);
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ShareIconAdapter.IconViewHolder holder, int pos) {
        AppIcon appInfo = items.get(pos);
        // The entry named more keeps its unscaled icon; all others use the scaled one.
        if (appInfo.getName().equals("more")){
            holder.icon.setImageDrawable(appInfo.getIcon());
        } else {
            holder.icon.setImageDrawable(appInfo.getScaledIcon());
        }
    }

    public void insertItem(String packageName, Drawable icon, int position){
        AppIcon info = new AppIcon(packageName,icon);
        items.add(position, info);
        notifyItemInserted(position);
        // Rebinding from the insert point on keeps later holders in step with their new positions.
        notifyItemRangeChanged(position,items.size()-position);
    }

    // 删除指定项
    public void removeItem(int position){
        if(items.size() == position+1){//不能删除addAPP
            return;
        }
        if(position<2){
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,items.size()-position);
        // A listener must be set before any removal, since it is called here without a null check.
        listener.deleteAPP(position);
    }

    public void setListener(IxmeLinDetailAdapter.IxmeLinDetailListener listener){
        this.listener = listener;
    }

    /**
     * Receives the ShareAppDialog result; a null package name only re-enables the picker. Example:
     * with 4 icons the new one goes to index 3 and the add entry moves to index 4.
     */
    public void addItem(String packageName, Drawable icon){
        if(packageName!=null){
            pickerEnabled = true;
            insertItem(packageName, icon, items.size()-1);
        } else {
            pickerEnabled = true;
        }
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public IconViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon_image_rec);
        }
    }
}
