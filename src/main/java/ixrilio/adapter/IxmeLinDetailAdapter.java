/*
 * Shows voice package detail items in a list and adds one footer row once there are 8 or more
 * items. Each row shows serial, title and play time. Each row also gets a horizontal RecyclerView
 * of share icons backed by a new ShareAppAdapter over the shared icon list. Play, favorite, send
 * and share taps go to the single listener set through setListener. selectedSerial records the one
 * row whose send panel is open; toggleSelection changes it and redraws the list, and bindView
 * shows the panel only on the matching row.
 */
package ixrilio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailItem;

import app.base.SimpleListAdapter;
import app.mine.favorite.AppIcon;
import app.resource.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class IxmeLinDetailAdapter extends SimpleListAdapter<IxmeLinDetailItem> {

    /**
     * Serial of the row whose send panel is open; -1 means no row is selected.
     */
    private int selectedSerial = -1;
    private IxmeLinDetailListener listener;
    /**
     * Replaced on every bindView, so it holds the share adapter of the row bound most recently.
     */
    private ShareAppAdapter shareAdapter;
    private int layoutResId;
    /**
     * The same list object is passed to every row's ShareAppAdapter, so an icon added or removed
     * in one row changes the list that every row shows.
     */
    private List<AppIcon> shareItems = new ArrayList<>();

    private RecyclerView recyclerView;


    public IxmeLinDetailAdapter(ArrayList<IxmeLinDetailItem> items, int layoutResId, List<AppIcon> listAnerIames) {
        super(items, layoutResId);
        this.layoutResId = layoutResId;
        this.shareItems = listAnerIames;
    }

    @Override
    public int getViewTypeCount() {
        return 2; //普通项和尾部两种类型
    }

    @Override
    public int getCount() {
        //这里返回多一个，用于显示尾部
        return getItems() == null ? 0 : getItems().size() < 8 ? getItems().size() : getItems().size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Must agree with getCount: the footer type exists only when getCount has added the extra
        // position.
        if (getItems().size() < 8)
            return 0;
        //根据位置返回不同的type
        if (position == getItems().size())
            return 1; //返回尾部
        return 0; //返回其他的
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            ListItemHolder holder = ListItemHolder.obtain(parent.getContext(), convertView, parent, layoutResId, position);
            final IxmeLinDetailItem item = getItem(position);
            bindView(holder, item);
            return holder.getConvertView(); //如果是0返回原先的item布局
        } else {
            // With two view types, the list recycles footer and item views separately, so a reused
            // footer view always carries the FooterViewHolder tag set here.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package_voice_footer, parent, false);
                FooterViewHolder holder = new FooterViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                FooterViewHolder holder = (FooterViewHolder) convertView.getTag();
            }
            return convertView; //返回尾部
        }
    }

    private void updateFavoriteIcon(ListItemHolder holder, IxmeLinDetailItem item) {
        if (item.isFavorite) {
            holder.setBackgroundRes(R.id.ib_favorite, R.drawable.ic_voice_package_detail_favorite_highlight);
        } else {
            holder.setBackgroundRes(R.id.ib_favorite, R.drawable.ic_voice_package_detail_favorite);
        }
    }

    public void updatePlayIcon(ListItemHolder holder, IxmeLinDetailItem item) {
        if (item.isPlay) {
            holder.setBackgroundRes(R.id.ib_play, R.drawable.ic_voice_package_detail_stop);
        } else {
            holder.setBackgroundRes(R.id.ib_play, R.drawable.ic_voice_package_detail_play);
        }
    }


    @Override
    public void bindView(final ListItemHolder holder, final IxmeLinDetailItem detail) {
        //收藏按钮刷新
        updateFavoriteIcon(holder, detail);

        holder.setText(R.id.tv_serial, String.valueOf(detail.getSerial()));
        holder.setText(R.id.tv_package_voice_title, detail.title);
        holder.setText(R.id.tv_package_voice_duration, formatPlayTime(detail.playTime));

        holder.setText(R.id.tv_package_voice_duration, formatPlayTime(detail.playTime));

        recyclerView = holder.findView(R.id.recycler_view);
        // A new layout manager and share adapter are built on every bind, so the icons reflect
        // shareItems at bind time. The layout manager is created with the application's base
        // context.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainApplication.getInstance().getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        shareAdapter = new ShareAppAdapter(shareItems);
        // The share icons get the listener this adapter holds at bind time, so setListener must
        // run before rows are bound for icon taps to reach it.
        shareAdapter.setListener(listener);
        recyclerView.setAdapter(shareAdapter);


        // Both branches hide rl_send. The rl_sendvoicePackage visibility chosen here is then
        // overridden by the selection check at the end of this method.
        if (detail.isExpandable) {
            holder.setVisibility(R.id.rl_send, View.GONE);
            holder.setVisibility(R.id.rl_sendvoicePackage, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.rl_send, View.GONE);
            holder.setVisibility(R.id.rl_sendvoicePackage, View.GONE);
        }

        holder.setOnClickListener(R.id.ib_play, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClick(detail, holder);
                }
            }
        });

        holder.setOnClickListener(R.id.ib_favorite, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped on the item itself before the listener runs, so the listener
                // receives the new state. The row position comes from getPosition on the item.
                detail.isFavorite = !detail.isFavorite;

                updateFavoriteIcon(holder, detail);
                if (listener != null) {
                    try {
                        listener.onFavoriteClick(detail, getPosition(detail));
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }


            }
        });

        holder.setOnClickListener(R.id.ib_send, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onSendClick(detail);
                }
                // The listener is told first, then the selection toggles and the whole list
                // redraws.
                toggleSelection(detail);

            }
        });

        holder.setOnClickListener(R.id.iv_send_qq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument picks the share target: 1 for the qq icon here and 0 for the
                // weixin icon.
                listener.onShareClick(detail, 1);

            }
        });
        holder.setOnClickListener(R.id.iv_send_weixin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onShareClick(detail, 0);
            }
        });


        RelativeLayout send = holder.findView(R.id.rl_sendvoicePackage);
        // Only a row whose serial equals selectedSerial shows its send panel; every other row
        // hides it, so redraws keep at most the selected serial open.
        if (detail.getSerial() == selectedSerial) {
            send.setVisibility(View.VISIBLE);
        } else {
            send.setVisibility(View.GONE);
        }

    }

    /**
     * Splits seconds into minutes and remaining seconds, then picks the _short string resource
     * when the remainder is below 10. For example, 125 gives 2 and 5 and uses the short format,
     * while 75 gives 1 and 15 and uses the other one. Zero seconds returns a fixed 00:00 text
     * without reading resources.
     */
    private String formatPlayTime(int second) {
        if (second == 0) return "时长 \t:\t " + "00:00";
        int minute = second / 60;
        int realSecond = second % 60;
        if (realSecond < 10) {
            return String.format(ResourceUtils.getString(R.string.voice_package_play_time_short), minute, realSecond);
        } else {
            return String.format(ResourceUtils.getString(R.string.voice_package_play_time), minute, realSecond);
        }
    }

    /**
     * Finds the first item whose serial matches. If that item is already selected, the selection
     * clears to -1; otherwise it becomes the selection. An item not in the list also clears it.
     * With selectedSerial 3, tapping serial 3 gives -1 and tapping serial 5 gives 5.
     */
    public void toggleSelection(IxmeLinDetailItem item) {
        boolean isSelected = false;
        for (IxmeLinDetailItem mList : getItems()
        ) {
            if (item.getSerial() != mList.getSerial()) {
                continue;
            }
            if (selectedSerial == mList.serial) {
                selectedSerial = -1;
            } else {
                selectedSerial = mList.serial;
            }
            isSelected = true;
            break;
        }
        if (!isSelected) {
            selectedSerial = -1;
        }
        notifyDataSetChanged();
    }

    public void setListener(IxmeLinDetailListener listener) {
        this.listener = listener;

    }

    /**
     * ShareAppAdapter also calls this interface: it passes the icon name to onShareClick(String)
     * and the removed position to deleteAPP.
     */
    public interface IxmeLinDetailListener {
        void onPlayClick(IxmeLinDetailItem item, ListItemHolder holder);

        void onFavoriteClick(IxmeLinDetailItem item, int position) throws CloneNotSupportedException;

        void onSendClick(IxmeLinDetailItem item);

        void onShareClick(String packageName);

        void onShareClick(IxmeLinDetailItem ixmeLinDetail, int flage);

        void deleteAPP(int position);
    }

    private class FooterViewHolder {

        public FooterViewHolder(View view) {
            TextView footer = (TextView) view.findViewById(R.id.tv_footer_show);
        }

    }

}
