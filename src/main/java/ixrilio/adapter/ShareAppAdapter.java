/*
 * Shows a horizontal row of app icons for sharing, and the last icon acts as an add button. A tap
 * on any other icon passes that icon's name to the listener's onShareClick. A tap on the last icon
 * shows a limit toast when ads can show and more than three apps are recorded. Otherwise that tap
 * opens a ShareAppDialog, whose result reaches addItem and is inserted before the last icon. A
 * long press removes an icon, except the first two and the last, and reports the position through
 * deleteAPP.
 */
package ixrilio.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;

import app.dialog.CurrentActivityFinder;
import app.dialog.ShareAppDialog;
import app.ad.AdFreeManager;
import app.mine.favorite.AppIcon;
import app.util.PrefsStore;
import app.util.ToastHelper;

import java.util.List;

public class ShareAppAdapter extends RecyclerView.Adapter<ShareAppAdapter.IconViewHolder> {


    /**
     * This is the caller's list object, and insertItem and removeItem change it in place.
     */
    private List<AppIcon> items;

    private IxmeLinDetailAdapter.IxmeLinDetailListener shareListener;

    public static class IconViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;

        public IconViewHolder(@NonNull View iconItemView) {
            super(iconItemView);
            // 用findViewById找到required的View
            iconImage = iconItemView.findViewById(R.id.icon_image_rec);
        }
    }

    // 构造方法，传入图标列表
    public ShareAppAdapter(List<AppIcon> appIconRecs) {
        items = appIconRecs;
    }

    /**
     * Cleared when the dialog opens and set again only in addItem, so further taps on the last
     * icon open no second dialog until the dialog reports back.
     */
    private boolean canShowDialog = true;

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View iconItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon, parent, false);
        final IconViewHolder holder = new IconViewHolder(iconItemView);

        holder.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, which the holder reports when its item has been
                // removed or is not yet laid out.
                if (position==-1){
                    return;
                }
                AppIcon iconRec = items.get(position);
                // Every icon except the last is a share target.
                if(items.size()!= (position + 1)){

                    long currentTime = System.currentTimeMillis();
                    // The second branch below uses the same lastClickTime, so a share tap and a
                    // limit toast less than one second apart also block each other.
                    if (currentTime - lastClickTime > 1000) {
                        // 小于1秒则认为是无效点击
                        lastClickTime = currentTime;

                        if (shareListener!=null){
                            shareListener.onShareClick(iconRec.getName());
                        }
                    }

                }else if(AdFreeManager.getInstance().canShowAd()&&PrefsStore.getInt2("user_share_app_list","appsum",0)>3){

                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastClickTime > 1000) {
                            // 小于1秒则认为是无效点击
                            lastClickTime = currentTime;
                            ToastHelper.showToastResource(R.string.toast_add_limit_tips);
                        }


                }else if(canShowDialog){
                    canShowDialog = false;
                    Activity activity = CurrentActivityFinder.getCurrentActivity();
                    ShareAppDialog shareAppDialog = new ShareAppDialog(activity,1);
                    // The dialog's result goes to addItem, which also re-enables the dialog.
                    shareAppDialog.setListener(ShareAppAdapter.this::addItem);
                    shareAppDialog.show();
                }


            }
        });

        holder.iconImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = holder.getAdapterPosition();
                // 长按删除APP
                removeItem(position);

                // Returning true consumes the long press, so the click handler does not run on
                // release.
                return true;
            }
        });

        return holder;
    }


    /**
     * Time of the last accepted tap in milliseconds; starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        AppIcon iconRec = items.get(position);
        // The icon named more is drawn as it is, while every other icon uses getScaledIcon.
        if(iconRec.getName().equals("more")){
            holder.iconImage.setImageDrawable(iconRec.getIcon());
        }else{
            holder.iconImage.setImageDrawable(iconRec.getScaledIcon());
        }

    }

    public void insertItem(String name,Drawable icon,int position) {
        AppIcon appIcon = new AppIcon(name,icon);
        items.add(position, appIcon);
        notifyItemInserted(position);
        // Refreshes the items shifted after the insertion point. Inserting at 3 into 6 icons
        // leaves 7, so 4 items from position 3 are refreshed.
        notifyItemRangeChanged(position, items.size() - position);
    }

    public void removeItem(int position) {
        // Keeps the first two icons and the last one. With 6 icons, positions 0, 1 and 5 stay and
        // 2 to 4 can be removed. A position of -1 also falls under the position<2 test, so nothing
        // happens.
        if(items.size()== (position + 1)||position<2){

        }else {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size() - position);
            shareListener.deleteAPP(position);
        }

    }

    public void addItem(String packageName, Drawable abs) {
        if(packageName!=null){
            canShowDialog = true;
            // Inserting at size minus one places the new icon just before the last one, so the add
            // button stays last. A null packageName means nothing was picked, and only the dialog
            // is re-enabled.
            insertItem(packageName,abs,items.size()-1);
        }else{
            canShowDialog = true;
        }

    }

    public void setListener(IxmeLinDetailAdapter.IxmeLinDetailListener listener) {
        shareListener = listener;
    }


}
