/*
 * Shows a list of voice items, each row with serial, title, duration, play, favorite and send
 * controls plus a nested horizontal row of share icons. A play click records selectedPosition, and
 * playVoice either plays the file already at the download path for the item's id or first
 * downloads it through DownloadTask on TaskExecutor. The AudioPlayer listener then flips the
 * selected item's isPlay flag and redraws. selectedSerial, toggled by the send button through
 * selectItem, decides which single row shows its send layout. Clicks and download state go out
 * through IxmeLinDetailListener, and the player created in the constructor is released only
 * through releasePlayer.
 */
package app.ixmelin.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailItem;
import com.mivivel.common.task.TaskCallback;

import app.ui.base.adapter.BaseViewHolder;
import app.mine.favorite.AppIcon;
import app.core.task.TaskExecutor;
import app.util.EventReporter;
import app.util.FileUtils;
import app.util.ToastHelper;
import app.ixrilio.DownloadTask;
import app.resource.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class IxmeLinDetailAdapter extends RecyclerView.Adapter {
    /**
     * Owned copy of the rows: setItems clears it and adds the caller's elements instead of keeping
     * the caller's list.
     */
    private List<IxmeLinDetailItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * The same list object is handed to every ShareIconAdapter built in bindItem, so an icon added
     * or removed in one row changes the list that all rows bind from.
     */
    private List<AppIcon> shareItems = null;
    /**
     * Replaced on every bind, so it refers only to the adapter of the most recently bound row.
     */
    private ShareIconAdapter shareAdapter;

    /**
     * Index of the row whose play button was last clicked, or -1 before any click; the player
     * callbacks and setItems act on the item at this index.
     */
    private int selectedPosition = -1;
    /**
     * Serial of the one item whose send layout is visible; -1 hides it in every row.
     */
    private int selectedSerial = -1;

    private AudioPlayer player;
    private IxmeLinDetailListener listener;

    /**
     * The player and its listener are set up here, once per adapter.
     */
    public IxmeLinDetailAdapter(Context context,List<AppIcon> appInfoList) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shareItems = appInfoList;
        initPlayer();
    }

    public void setListener(IxmeLinDetailListener listener) {
        this.listener = listener;
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }

    /**
     * Replaces all rows while keeping the selected row's playing state; when selectedPosition is
     * set, the new list must hold at least selectedPosition + 1 items or list.get throws.
     */
    public void setItems(List<IxmeLinDetailItem> list) {
        IxmeLinDetailItem currentItem = null;
        boolean playing = false;
        if (selectedPosition != -1) {
            // The old play flag is read here, before the old items are cleared below.
            currentItem = list.get(selectedPosition);
            playing = this.items.get(selectedPosition).isPlay;
        }

        this.items.clear();
        this.items.addAll(list);

        // Clears every flag, the selected one included, and hides the send layout by resetting
        // selectedSerial.
        resetPlayState();

        if (selectedPosition != -1) {
            // The selected item keeps the play flag it had before the reset.
            currentItem.isPlay = playing;
            getItems().remove(selectedPosition);
            getItems().add(selectedPosition, currentItem);
        }
        notifyDataSetChanged();
    }

    private void resetPlayState() {
        selectedSerial = -1;
        if (this.items != null) {
            for (IxmeLinDetailItem item : this.items) {
                item.isPlay = false;
            }
        }
    }

    private void initPlayer() {
        if (player == null) {
            player = new AudioPlayer();
        }
        // Both callbacks act on whatever row is selected when they arrive and do nothing while no
        // row is selected.
        player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onCompleted(boolean isNatural) {
                if (selectedPosition == -1) {
                    return;
                }
                getItem(selectedPosition).isPlay = false;
                notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                if (selectedPosition == -1) {
                    return;
                }
                getItem(selectedPosition).isPlay = true;
                notifyDataSetChanged();
                // Playback starting ends the waiting state that playVoice announced with
                // onDownloadingChanged(true) before a download.
                if (listener != null) {
                    listener.onDownloadingChanged(false);
                }
            }
        });
    }
    public void stopPlayer()
    {
        if (player != null) {
            player.stop();
        }
    }

    public IxmeLinDetailItem getItem(int pos) {
        return this.items.get(pos);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(this.getLayoutResId(), parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Only the row at adapter position selectedPosition + 1 gets its play icon refreshed from
        // the player's live state; other rows, and every row when nothing is selected, keep what
        // bindItem drew.
        if (selectedPosition != holder.getAdapterPosition() - 1 || selectedPosition == -1) {
            return;
        }
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        // If asking the player throws IllegalStateException, the empty catch below leaves the icon
        // as bound.
        try {
            if (player.isPlaying()) {
                viewHolder.setImageOrBackground(R.id.ib_play, R.drawable.ic_voice_package_detail_stop);
            } else {
                viewHolder.setImageOrBackground(R.id.ib_play, R.drawable.ic_voice_package_detail_play);
            }
        } catch (IllegalStateException exception) {

        }
    }

    @LayoutRes
    private int getLayoutResId(){
        return R.layout.item_package_voice;
    }

    /**
     * Toggles playback for one row: a row already flagged playing is stopped, otherwise its audio
     * is played from local storage or downloaded first; an item without a url is ignored after the
     * event is reported.
     */
    private void playVoice(int position) {
        EventReporter.reportEvent("2008007", "点击语音包详情语音播放次数");
        IxmeLinDetailItem item = this.items.get(position);
        if (item.url == null) {
            return;
        }
        if (player == null) {
            player = new AudioPlayer();
        }
        // 停止当前正在播放的item
        if (item.isPlay) {
            player.stop();
        } else {
            // The cache lookup and the download target use the same path, so once a download
            // finishes the next click plays the file directly.
            String filePath = AudioFileManager.getDownloadFilePath(item.id);
            if (FileUtils.isFileExists(filePath)) {
                Log.i("TAG", "current voice package is exist");
                player.play(filePath);
            } else {
                if (listener != null) {
                    listener.onDownloadingChanged(true);
                }
                // Runs asynchronously; the waiting state lasts until the player's onStart or the
                // onFailed below clears it.
                DownloadTask task = new DownloadTask(item.url, filePath);
                task.setCallback(new TaskCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // When the player reports an id of zero or less, it is stopped and all
                        // rows are redrawn before the downloaded file at result is played.
                        if (player.getMediaPlayerId() <= 0) {
                            player.stop();
                            IxmeLinDetailAdapter.this.notifyDataSetChanged();
                        }
                        player.play(result);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        if (listener != null) {
                            listener.onDownloadingChanged(false);
                        }
                        ToastHelper.showToastResource(R.string.toast_download_error);
                        player.stop();
                        IxmeLinDetailAdapter.this.notifyDataSetChanged();
                    }
                });
                TaskExecutor.getInstance().execute(task);
            }
        }
    }

    /**
     * Binds one row; the click listeners capture this position and item, so they act on the row as
     * it was when bound.
     */
    void bindItem(final BaseViewHolder holder, final int position) {
        final IxmeLinDetailItem item = getItem(position);
        holder.setText(R.id.tv_serial, String.format(ResourceUtils.getString(R.string.voice_package_serial), item.serial));
        holder.setText(R.id.tv_package_voice_title, item.title);
        this.updateFavoriteIcon(holder, item);
        this.updatePlayIcon(holder, item);
        holder.setText(R.id.tv_package_voice_duration, formatPlayTime(item.playTime));
        RecyclerView recyclerView = holder.findView(R.id.recycler_view);

        // A fresh horizontal layout manager and share adapter are created on every bind, each
        // backed by the shared shareItems list and given the same listener.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainApplication.getInstance().getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //建立Recycler Adapter
        recyclerView.setLayoutManager(layoutManager);
        shareAdapter = new ShareIconAdapter(this.shareItems);
        shareAdapter.setListener(listener);
        recyclerView.setAdapter(this.shareAdapter);

        holder.setOnClickListener(R.id.ib_play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to another row clears the old row's playing flag before the new row
                // becomes selected.
                if (selectedPosition != -1 && selectedPosition != position) {
                    if (getItem(selectedPosition).isPlay) {
                        getItem(selectedPosition).isPlay = false;
                    }
                }
                selectedPosition = position;
                playVoice(position);
            }
        });
        holder.setOnClickListener(R.id.ib_favorite, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the shared item and only this holder's icon is redrawn
                // before the listener is told.
                item.isFavorite = !item.isFavorite;
                updateFavoriteIcon(holder, item);
                if (listener != null) {
                    listener.onFavoriteClick(item, position);
                }
            }
        });

        holder.setOnClickListener(R.id.ib_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSendClick(item);
                }
                // Runs after onSendClick, so the listener sees the item before the send layout
                // toggles.
                selectItem(item);
            }
        });
        RelativeLayout sendLayout = holder.findView(R.id.rl_sendvoicePackage);
        // Only the row whose serial equals selectedSerial shows the send layout; selectItem
        // redraws all rows so the previously shown one hides.
        if (item.getSerial() == selectedSerial) {
            sendLayout.setVisibility(View.VISIBLE);
        } else {
            sendLayout.setVisibility(View.GONE);
        }
    }
    void updatePlayIcon(BaseViewHolder holder, IxmeLinDetailItem item) {
        if (item.isPlay) {
            holder.setImageOrBackground(R.id.ib_play, R.drawable.ic_voice_package_detail_stop);
        } else {
            holder.setImageOrBackground(R.id.ib_play, R.drawable.ic_voice_package_detail_play);
        }
    }

    /**
     * Splits the value into time / 60 and time % 60; seconds under 10 use the short format string.
     * Example: 75 gives 1 and 15 with voice_package_play_time, 65 gives 1 and 5 with the short
     * one, and 0 gives 0 and 0 with the short one.
     */
    private String formatPlayTime(int time) {
        if (time == 0) {
            return String.format(ResourceUtils.getString(R.string.voice_package_play_time_short), 0, 0);
        }
        int minutes = time / 60;
        int seconds = time % 60;
        if (seconds < 10) {
            return String.format(ResourceUtils.getString(R.string.voice_package_play_time_short), minutes, seconds);
        }
        return String.format(ResourceUtils.getString(R.string.voice_package_play_time), minutes, seconds);
    }

    /**
     * Toggles the send layout by serial: a click on the row already selected clears
     * selectedSerial, a click on another row selects that row, and a serial not in the list clears
     * it. Example: with selectedSerial 3, sending from serial 3 sets -1 and sending from serial 5
     * sets 5.
     */
    void selectItem(IxmeLinDetailItem item) {
        boolean contained = false;
        for (int i=0; i<getItems().size(); i++) {
            IxmeLinDetailItem originalItem = getItems().get(i);
            if (item.getSerial() == originalItem.getSerial()) {
                contained = true;
                if (selectedSerial == originalItem.serial) {
                    selectedSerial = -1;
                } else {
                    selectedSerial = originalItem.serial;
                }
                break;
            }
        }
        if (!contained) {
            selectedSerial = -1;
        }
        notifyDataSetChanged();
    }

    List<IxmeLinDetailItem> getItems() {
        return this.items;
    }

    private void updateFavoriteIcon(BaseViewHolder holder, IxmeLinDetailItem item) {
        if (item.isFavorite) {
            holder.setImageOrBackground(R.id.ib_favorite, R.drawable.ic_voice_package_detail_favorite_highlight);
        } else {
            holder.setImageOrBackground(R.id.ib_favorite, R.drawable.ic_voice_package_detail_favorite);
        }
    }

    /**
     * Callbacks to the screen that hosts this list; onShareClick and deleteAPP are fired by the
     * nested ShareIconAdapter, which receives the same listener.
     */
    public interface IxmeLinDetailListener {
        void onDownloadingChanged(boolean isDownloading);
        void onFavoriteClick(IxmeLinDetailItem item, int position);
        void onSendClick(IxmeLinDetailItem item);
        void onShareClick(@NonNull String packagename);
        void deleteAPP(int position);
    }
}
