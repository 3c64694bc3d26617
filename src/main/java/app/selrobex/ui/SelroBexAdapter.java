/*
 * Feeds a RecyclerView with SelroBexBean cards: addItems installs or appends the backing list, the
 * full onBindViewHolder fills each card's text, icons and two Glide-loaded backgrounds, and clicks
 * go to an optional SelroBexListener. Once a card is shown, updateItem, updatePlayTime,
 * notifyItemPayload and updateAppreciate change a bean or the shared playTime field and post an
 * integer payload through notifyItemChanged. The payload overload of onBindViewHolder turns each
 * code from 1 to 7 into a partial refresh of a few views instead of a full rebind. Click handlers
 * are attached only when a listener is already set at bind time.
 */
package app.selrobex.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brinovel.zyb.R;
import com.mivivel.business.selrobex.detailbean.bean.SelroBexBean;
import com.mivivel.imui.view.CircleImageView;

import app.image.transform.BlurTransform;
import app.image.RoundedCornerTransform;
import app.util.StringUtils;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：音乐命运列表适配器
 */
public class SelroBexAdapter extends RecyclerView.Adapter {
    /**
     * Backing list: null until addItems first runs and again after clearItems, and getItemCount
     * reports zero in both cases. On the first load addItems assigns the caller's list itself, so
     * later appends go into that same list object.
     */
    public List<SelroBexBean> items;
    public Context context;
    /**
     * Blur followed by 12dp rounded corners, built once in the constructor and applied to every
     * card's outer background.
     */
    public MultiTransformation requestOptions;
    /**
     * Optional, and read at bind time and in addItems, so a listener set after cards are bound
     * reaches only cards bound afterwards.
     */
    public SelroBexListener listener;
    /**
     * A single adapter-wide value written by updatePlayTime and shown only by payload 2, so it
     * holds whichever position was updated last rather than a time per item.
     */
    public int playTime;

    /**
     * Callbacks receive the position captured when the card was bound, plus that position's bean
     * (onShareClick gets only the position). addItems raises onDataLoaded only when the list goes
     * from null or empty to filled.
     */
    public interface SelroBexListener {
        void onItemClick(int position, SelroBexBean item);

        void onReportClick(int position, SelroBexBean item);

        void onAvatarClick(int position, SelroBexBean item);

        void onAppreciateClick(int position, SelroBexBean item);

        void onShareClick(int position);

        void onGiftClick(int position, SelroBexBean item);

        void onDataLoaded();
    }

    /**
     * The context is kept for every Glide request and drawable lookup, and MultiTransformation
     * applies its entries in order, so the blur runs before the corners are rounded.
     */
    public SelroBexAdapter(Context context) {
        this.context = context;
        requestOptions = new MultiTransformation(//
                new BlurTransform(context, 4), //
                new RoundedCornerTransform(context, SizeUtils.dp2px(12.0F)));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches holder views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_fate, parent, false);
        return new SelroBexViewHolder(view);
    }

    /**
     * Full bind: sets the count, duration from bean.playTime and content with line breaks removed,
     * resets the avatar, picks the appreciate icon from isAppreciate, fills user info, then loads
     * the cover twice, plain into the center area and blurred and rounded into the whole card.
     * Listener calls go through the click handlers set at the end.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final SelroBexViewHolder viewHolder = (SelroBexViewHolder) holder;
        final SelroBexBean bean = items.get(position);
        viewHolder.appreciateNum.setText(String.valueOf(bean.loveNum));
        viewHolder.duration.setText(TimeUtils.formatDuration(bean.playTime));
        viewHolder.content.setText(StringUtils.removeLineBreaks(bean.content));
        // Cancels any avatar load still pending from the bean this recycled holder showed before,
        // then shows the default. bindUserInfo replaces it only when the bean has a header URL.
        Glide.with(context).clear(viewHolder.avatar);
        viewHolder.avatar.setImageResource(R.drawable.music_fate_default_avatar);
        if (bean.isAppreciate) {
            viewHolder.appreciateIcon.setImageResource(R.drawable.ic_music_fate_appreciate);
        } else {
            viewHolder.appreciateIcon.setImageResource(R.drawable.ic_music_fate_not_appreciate);
        }
        bindUserInfo(viewHolder, bean);
        // True only when coverImg is non-null and non-empty. It picks the source both for the
        // center background here and for the blurred card background below.
        boolean showAvatar = false;
        if (bean.coverImg != null && bean.coverImg.length() > 0) {
            showAvatar = true;
            Glide.with(context)
                    .load(bean.coverImg)
                    .into(new CustomViewTarget<RelativeLayout, Drawable>(viewHolder.centerLayout) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            viewHolder.centerLayout.setBackground(resource.getCurrent());
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            viewHolder.centerLayout.setBackground(errorDrawable);
                        }

                        // Runs when Glide clears this request, for instance through the clear call
                        // in the else branch when the holder is rebound without a cover. It sets
                        // back the placeholder Glide passes in.
                        @Override
                        public void onResourceCleared(@Nullable Drawable placeholder) {
                            viewHolder.centerLayout.setBackground(placeholder);
                        }
                    });
        } else {
            // Clearing first stops a cover request from an earlier binding of this holder from
            // landing after the default has been set.
            Glide.with(context).clear(viewHolder.centerLayout);
            viewHolder.centerLayout.setBackgroundResource(R.drawable.music_fate_default_cover);
        }
        // The same cover, or the default cover drawable when there is none, is loaded again
        // through the blur-and-round transformation to become the whole card's background. The
        // Object cast lets the ternary mix a String and a Drawable for load().
        Glide.with(context)
                .load(showAvatar ? (Object) bean.coverImg : context.getDrawable(R.drawable.music_fate_default_cover))
                .apply(RequestOptions.bitmapTransform(requestOptions))
                .into(new CustomViewTarget<RelativeLayout, Drawable>(viewHolder.itemContainer) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Drawable drawable = resource.getCurrent();
                        viewHolder.itemContainer.setBackground(drawable);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        viewHolder.itemContainer.setBackground(errorDrawable);
                    }

                    @Override
                    public void onResourceCleared(@Nullable Drawable placeholder) {
                        viewHolder.itemContainer.setBackground(placeholder);
                    }
                });
        // Handlers capture position and bean as they are at this bind. A later rebind replaces
        // them, because setOnClickListener keeps only one listener per view.
        if (listener != null) {
            viewHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReportClick(position, bean);
                }
            });
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAvatarClick(position, bean);
                }
            });
            viewHolder.appreciateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAppreciateClick(position, bean);
                }
            });
            viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShareClick(position);
                }
            });
            viewHolder.giftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGiftClick(position, bean);
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, bean);
                }
            });
        }
    }

    /**
     * Finds each child view once per inflated card, so full binds and payload updates reuse the
     * references. Only payloads 3 to 5 change playStatusIcon.
     */
    public class SelroBexViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemContainer;
        public RelativeLayout centerLayout;
        public LinearLayout reportLayout;
        public CircleImageView avatar;
        public ImageView appreciateIcon;
        public TextView appreciateNum;
        public ImageView shareIcon;
        public TextView duration;
        public TextView authorName;
        public ImageView genderIcon;
        public TextView authorDesc;
        public TextView content;
        public ImageView giftIcon;

        public ImageView playStatusIcon;

        public SelroBexViewHolder(@NonNull View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.ll_item_music_fate);
            centerLayout = itemView.findViewById(R.id.rl_music_fate_center);
            reportLayout = itemView.findViewById(R.id.ll_report);
            avatar = itemView.findViewById(R.id.iv_user_avatar);
            appreciateIcon = itemView.findViewById(R.id.iv_appreciate);
            appreciateNum = itemView.findViewById(R.id.tv_appreciate_num);
            shareIcon = itemView.findViewById(R.id.iv_share);
            duration = itemView.findViewById(R.id.tv_music_duration);
            authorName = itemView.findViewById(R.id.tv_author_name);
            genderIcon = itemView.findViewById(R.id.iv_author_gender);
            authorDesc = itemView.findViewById(R.id.tv_author_des);
            content = itemView.findViewById(R.id.tv_music_fate_content);
            giftIcon = itemView.findViewById(R.id.iv_music_fate_gift);
            playStatusIcon = itemView.findViewById(R.id.iv_play_status);
        }
    }

    public void setListener(SelroBexListener listener) {
        this.listener = listener;
    }

    /**
     * Returns without touching any view when userInfoBean is null. Otherwise it sets the name and
     * a description formatted from age and constellation, with a null constellation replaced by an
     * empty string. sex 1 picks the male icon and any other value the female one. The avatar loads
     * only for a non-empty header URL, with the default avatar as placeholder. Payload 1 also
     * calls this method.
     */
    public final void bindUserInfo(SelroBexViewHolder viewHolder, SelroBexBean bean) {
        if (bean.userInfoBean == null) {
            return;
        }
        viewHolder.authorName.setText(bean.userInfoBean.userName);
        viewHolder.authorDesc.setText(String.format(app.resource.ResourceUtils.getString(R.string.format_user_des, //
                bean.userInfoBean.age, bean.userInfoBean.constellation == null ? "" : bean.userInfoBean.constellation)));
        if (bean.userInfoBean.sex == 1) {
            viewHolder.genderIcon.setImageResource(R.drawable.ic_gender_male);
        } else {
            viewHolder.genderIcon.setImageResource(R.drawable.ic_gender_female);
        }
        if (bean.userInfoBean.userHeader != null && bean.userInfoBean.userHeader.length() > 0) {
            Glide.with(context)
                    .load(bean.userInfoBean.userHeader)
                    .placeholder(R.drawable.music_fate_default_avatar)
                    .into(viewHolder.avatar);
        }
    }

    /**
     * Positions past the end of the list are ignored. Replaces the bean and posts payload 1, which
     * refreshes only the user-info views, not the count, content or covers.
     */
    public void updateItem(int position, SelroBexBean bean) {
        if (position > items.size() - 1) {
            return;
        }
        items.set(position, bean);
        notifyItemChanged(position, 1);
    }

    /**
     * Stores the time in the adapter-wide field and posts payload 2, which formats that field into
     * this card's duration view.
     */
    public void updatePlayTime(int position, int playTime) {
        if (position > items.size() - 1) {
            return;
        }
        this.playTime = playTime;
        notifyItemChanged(position, 2);
    }

    /**
     * Posts any code the caller chooses, for example 3, 4 or 5 to switch the play status icon to
     * stop, play or the loading image. Codes outside 1 to 7 reach the default branch and change
     * nothing.
     */
    public void notifyItemPayload(int position, int payload) {
        if (position > items.size() - 1) {
            return;
        }
        notifyItemChanged(position, payload);
    }

    /**
     * Changes the bean in place, so a later full bind shows the same state. Example: loveNum 5
     * with action 1 becomes 6, isAppreciate turns true and payload 6 redraws the count and filled
     * icon. Action 2 decrements and posts 7, and any other action does nothing.
     */
    public void updateAppreciate(int position, int action) {
        if (position > items.size() - 1) {
            return;
        }
        SelroBexBean bean = items.get(position);
        switch (action) {
            case 1:
                bean.loveNum++;
                bean.isAppreciate = true;
                notifyItemChanged(position, 6);
                break;

            case 2:
                bean.loveNum--;
                bean.isAppreciate = false;
                notifyItemChanged(position, 7);
                break;

            default:
                break;
        }
    }

    /**
     * When the list is null or empty, the incoming list becomes the backing list, the whole view
     * refreshes and onDataLoaded fires. Otherwise the items are appended and only the new range is
     * announced: 10 existing plus 5 new gives notifyItemRangeInserted(10, 5).
     */
    public void addItems(List<SelroBexBean> old) {
        if (items == null || items.size() == 0) {
            items = old;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onDataLoaded();
            }
        } else {
            int start = items.size();
            items.addAll(old);
            notifyItemRangeInserted(start, old.size());
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null when there is no list or the position is at or past the end.
     */
    public SelroBexBean getItem(int position) {
        return items != null && position < items.size() ? items.get(position) : null;
    }

    /**
     * Drops the list without notifying, so the next addItems takes the first-load path with
     * notifyDataSetChanged and onDataLoaded.
     */
    public void clearItems() {
        items = null;
    }


    /**
     * Without payloads this falls back to the full bind. RecyclerView may merge several
     * notifyItemChanged payloads for one item into one list. Each payload must be an Integer,
     * because the first is cast before the size check.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            SelroBexViewHolder viewHolder = (SelroBexViewHolder) holder;
            SelroBexBean bean = items.get(position);
            int type = (int) payloads.get(0);
            // Coalesced payloads are replayed one at a time in queue order.
            if (payloads.size() > 1) {
                for (Object payload : payloads) {
                    ArrayList<Object> newPayload = new ArrayList<>();
                    newPayload.add(payload);
                    onBindViewHolder(holder, position, newPayload);
                }
                return;
            }
            switch (type) {
                // Posted by updateItem after the bean has been replaced.
                case 1:
                    bindUserInfo(viewHolder, bean);
                    break;

                // Shows the adapter-wide playTime from updatePlayTime, not the bean.playTime used
                // by the full bind.
                case 2:
                    viewHolder.duration.setText(TimeUtils.formatDuration(playTime));
                    break;

                // Codes 3, 4 and 5 only swap the play status icon and never read the bean.
                case 3:
                    viewHolder.playStatusIcon.setImageResource(R.drawable.ic_music_fate_stop);
                    break;

                case 4:
                    viewHolder.playStatusIcon.setImageResource(R.drawable.ic_music_fate_play);
                    break;

                case 5:
                    Glide.with(context).load(R.drawable.ic_music_fate_loading).into(viewHolder.playStatusIcon);
                    break;

                // Codes 6 and 7 redraw the count from the bean, which updateAppreciate has already
                // changed, and set the icon that matches the direction.
                case 6:
                    viewHolder.appreciateNum.setText("" + bean.loveNum);
                    viewHolder.appreciateIcon.setImageResource(R.drawable.ic_music_fate_appreciate);
                    break;

                case 7:
                    viewHolder.appreciateNum.setText("" + bean.loveNum);
                    viewHolder.appreciateIcon.setImageResource(R.drawable.ic_music_fate_not_appreciate);
                    break;

                default:
                    break;
            }
        }
    }
}
