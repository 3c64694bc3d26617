/*
 * Shows the voices of one apply order, passed as JSON under "item", and lets the user play them or
 * download them all. An order with status 1 gets the download button and plain playback. Any other
 * status hides the button and plays each voice through AudioPlayer, while a SoundPool quietly
 * loops the R.string.default_voice file underneath until the player completes. Voices not on disk
 * are fetched by downloadVoice on TaskExecutor, whose callback either plays the file or adds it to
 * downloadItems. Once every adapter row is collected, initAddItem stores the order through
 * IxmeLinFavorites. tipsDialog is shared by single-play waits and the bulk download, and isOnce
 * marks a single-play wait.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;

import app.base.FinishCallbacks;
import app.ixrilio.DownloadTask;
import app.customized.order.CustomOrderManager;
import app.ui.orderlist.OrderDetailAdapter;
import ixrilio.IxmeLinFavorites;
import app.dialog.LoadingDialog;
import app.core.task.TaskExecutor;
import app.util.EventReporter;
import app.util.ExpandableTextUtils;
import app.util.FileUtils;
import app.resource.ResourceUtils;
import app.base.json.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApplyOrderDetailActivity extends BaseActivity {

    public CustomOrderManager presenter;
    public RecyclerView rvAccept;
    public TextView tvName;
    public ImageView ivPic;
    public OrderDetailAdapter adapter;
    public ApplyOrderItem applyOrderItem;
    public AudioPlayer player;
    public LoadingDialog tipsDialog;
    /**
     * Files gathered by the current bulk download, each with sourceUrl rewritten to its local
     * path; a new list is made on each tap of the download button.
     */
    public List<MadeVoiceItem> downloadItems;
    public TextView tvDownload;
    /**
     * True when the order's status is 1. It picks plain playback over playback on top of the
     * SoundPool track, and keeps a finished bulk download from closing the dialog.
     */
    public boolean isDownload = false;
    /**
     * Set when a single tap had to download first, so downloadOperator closes tipsDialog even in
     * download mode; it is cleared when the dialog is dismissed there.
     */
    public boolean isOnce = false;

    // sound pool
    public SoundPool soundPool;                                    // 声音池
    /**
     * Sample id from the last load, 0 when nothing has been loaded yet.
     */
    public int soundPoolID;
    /**
     * Id of the playing background stream, 0 when none; soundPoolStop uses it to stop the track.
     */
    public int soundPoolStreamID;

    public OrderDetailAdapter.OrderDetailListener playListener = new OrderDetailAdapter.OrderDetailListener() {

        @Override
        public void onListen(final int position) {
            MadeVoiceItem item = (MadeVoiceItem) adapter.getItem(position);
            // The local file path comes from the voice id, so a file already downloaded for this
            // id is played without fetching it again.
            String localPath = AudioFileManager.getDubDownloadFilePath(item.id);
            if (FileUtils.isFileExists(localPath)) {
                if (isDownload) {
                    player.play(localPath);
                    EventReporter.reportEvent("2021002", "此页下载播放次数");
                } else {
                    playWithBackground(localPath);
                }
            } else {
                // Shows the wait dialog and marks this as a single-play wait, so downloadOperator
                // closes the dialog when the file arrives even when isDownload is true.
                tipsDialog.show();
                isOnce = true;
                // With addToList false, the download callback plays the file instead of collecting
                // it.
                downloadVoice(item, localPath, false);
            }
        }
    };

    public View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventReporter.reportEvent("2021003", "点击下载按钮次数");
            if (view == null) {
                return;
            }
            if (ExpandableTextUtils.isRapidClick()) {
                return;
            }
            if (tipsDialog == null) {
                tipsDialog = new LoadingDialog(ApplyOrderDetailActivity.this);
            }
            tipsDialog.show();
            List<MadeVoiceItem> items = adapter.getItems();
            // A fresh list per tap: files already on disk are added right away, missing ones are
            // added later from their download callbacks, and initAddItem checks the count after
            // each addition. Example: with 3 rows of which 1 is on disk, the list holds 1 item
            // after this loop and reaches 3 only after both downloads succeed.
            downloadItems = new ArrayList<>();
            for (int index = 0; index < items.size(); index++) {
                final MadeVoiceItem item = items.get(index);
                String localPath = AudioFileManager.getDubDownloadFilePath(item.id);
                if (!FileUtils.isFileExists(localPath)) {
                    downloadVoice(item, localPath, true);
                } else {
                    item.sourceUrl = localPath;
                    downloadItems.add(item);
                    initAddItem();
                }
            }
            // This runs as soon as the downloads are queued, not when they finish; their results
            // arrive later on their own callbacks.
            if (tipsDialog != null && tipsDialog.isShowing())
                tipsDialog.dismiss();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_datail);

        // set top bar
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.want_customized);
        setTopBackground(R.color.colorBlack);

        // init views
        tvName = findViewById(R.id.tv_want_accept_vp_name);
        ivPic = findViewById(R.id.iv_want_accept_vp_pic);
        rvAccept = findViewById(R.id.rv_want_accept);
        tvDownload = findViewById(R.id.tv_download);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String json = bundle.getString("item");
            applyOrderItem = JsonUtils.fromJson(json, ApplyOrderItem.class);
            // Status 1 enables downloading. Any other value hides the download button and its
            // tips, shows the try-listen tips and prepares the background SoundPool.
            if (applyOrderItem.status == 1) {
                isDownload = true;
                tvDownload.setOnClickListener(downloadListener);
            } else {
                isDownload = false;
                tvDownload.setVisibility(View.INVISIBLE);
                TextView tvTips = findViewById(R.id.tv_download_tips);
                tvTips.setVisibility(View.GONE);
                TextView tvTipsListen = findViewById(R.id.tv_try_listen_tips);
                tvTipsListen.setVisibility(View.VISIBLE);

                if (soundPool == null) {
                    // Up to 100 streams on the music stream. The load-complete listener plays a
                    // sample as soon as soundPoolPlay has loaded it, so loading is what starts the
                    // background track.
                    soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
                    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            // Volume 0.1 on both channels, priority 1 and loop 20 (21 plays in
                            // all) at normal rate; the stream id is kept so soundPoolStop can stop
                            // it.
                            soundPoolStreamID = soundPool.play(soundPoolID, 0.1f, 0.1f, 1, 20, 1f);
                        }
                    });
                }

            }
        }
        player = new AudioPlayer();
        player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(boolean errorOccur) {
                // The background track ends with the voice, whether the voice finished or failed.
                soundPoolStop();
            }
        });
        presenter = new CustomOrderManager();
        tvName.setText(applyOrderItem.orderVpName);
        Glide.with(this).load(applyOrderItem.imgUrl ).into(ivPic);
        tipsDialog = new LoadingDialog(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvAccept.setLayoutManager(manager);
        adapter = new OrderDetailAdapter(this);
        adapter.setListener(playListener);
        rvAccept.setAdapter(adapter);
        // Loads the voices for this order's vpId and userId into the adapter.
        setData();
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        player.release();
        // soundPoolRelease allows a null pool, which is the case for status-1 orders, where none
        // is created.
        soundPoolRelease();
        super.onDestroy();
    }

    private void setData() {
        presenter.loadOrderVoices(applyOrderItem.vpId, applyOrderItem.userId, new FinishCallbacks.FinishListener() {

            @Override
            public void onFinish() {
                // A null voice list leaves the adapter as it was.
                List<MadeVoiceItem> items = presenter.getDetailVoices();
                if (items != null) {
                    adapter.setItems(items);
                }
            }
        });
    }

    /**
     * Stops any running background stream, then loads the default voice file, whose load-complete
     * callback starts the quiet loop, and plays the voice itself through AudioPlayer.
     */
    private void playWithBackground(String path) {
        soundPoolStop();
        File file = FileUtils.getFile(getBaseContext(), ResourceUtils.getString(R.string.default_voice));
        soundPoolPlay(file.getAbsolutePath());
        player.play(path);
        EventReporter.reportEvent("2021001", "此页试听播放次数");
    }


    /**
     * SoundPool 播放声音
     */
    public void soundPoolPlay(String resName) {
        // Any playing stream is stopped and the previous sample unloaded before the new load, so
        // only one background sample is loaded at a time.
        if (soundPoolStreamID != 0) {
            soundPool.stop(soundPoolStreamID);
            soundPoolStreamID = 0;
        }
        if (soundPoolID != 0) {
            soundPool.unload(soundPoolID);
        }
        // Playback does not start here but in the load-complete listener set in onCreate.
        soundPoolID = soundPool.load(resName, 1);
    }

    /**
     * SoundPool stop
     */
    public void soundPoolStop() {
        // Leaves soundPoolStreamID unchanged; soundPoolPlay and soundPoolRelease are what reset it
        // to 0.
        if (soundPoolStreamID != 0) {
            soundPool.stop(soundPoolStreamID);
        }
    }

    /**
     * SoundPool 释放声音资源
     */
    public void soundPoolRelease() {
        soundPoolStop();
        if (soundPool != null) {
            soundPool.release();
            soundPoolStreamID = 0;
        }
    }

    /**
     * Downloads one voice file to localPath on TaskExecutor. With addToList, the file joins the
     * current collection for initAddItem. Without it, the file is played the same way as a file
     * already on disk.
     */
    private void downloadVoice(final MadeVoiceItem item, final String localPath, final boolean addToList) {
        // A download started before a later tap fills the list of its own tap, not the new one.
        final List<MadeVoiceItem> collected = downloadItems;
        TaskStatus downloadTask = new DownloadTask(item.sourceUrl, localPath);
        downloadTask.setCallback(new TaskCallback<String>() {

            @Override
            public void onSuccess(String path) {
                // Success reports status 1 to downloadOperator before the file is used.
                downloadOperator(1);
                if (addToList) {
                    // sourceUrl is overwritten with the local path, which getDownloadFilePath and
                    // the stored order then carry.
                    item.sourceUrl = path;
                    collected.add(item);
                    initAddItem();
                } else {
                    if (isDownload) {
                        player.play(path);
                        EventReporter.reportEvent("2021002", "此页下载播放次数");
                    } else {
                        playWithBackground(path);
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                // On failure the item is neither played nor collected, so a bulk download with a
                // failed file never reaches the full count in initAddItem.
                downloadOperator(0);
            }
        });
        TaskExecutor.getInstance().execute(downloadTask);
    }

    /**
     * Sets the player and tipsDialog after a download. Status 1 (success) stops the player only
     * when getMediaPlayerId is 0 or less, and any other status always stops it.
     */
    private void downloadOperator(final int status) {
        if (status == 1) {
            // check media play
            if (player.getMediaPlayerId() <= 0) {
                player.stop();
            }
        } else {
            player.stop();
        }
        if (tipsDialog != null && tipsDialog.isShowing()) {
            // Example: isDownload true and isOnce false (a bulk download) returns here with the
            // dialog left open. isDownload false, or isOnce true, dismisses it and clears isOnce.
            if (isDownload && !isOnce)
                return;
            tipsDialog.dismiss();
            isOnce = false;
        }
    }

    /**
     * Returns the sourceUrl of each collected item in list order, or null when nothing has been
     * collected.
     */
    private ArrayList<String> getDownloadFilePath() {
        if (downloadItems == null || downloadItems.size() <= 0)
            return null;
        ArrayList<String> list = new ArrayList<>();
        for (int index = 0; index < downloadItems.size(); index++) {
            list.add(downloadItems.get(index).sourceUrl);
        }
        return list;
    }

    private void initAddItem() {
        // Called after each collected file. The order is saved only once every adapter item is
        // collected, and only if it is not already stored. The collected files stay: the saved
        // order plays them later.
        if (downloadItems.size() == adapter.getItemCount()) {
            // The stored copy carries the order id, user id, title and collected list; its other
            // fields keep their defaults.
            ApplyOrderItem item = new ApplyOrderItem(applyOrderItem.id, applyOrderItem.userId, applyOrderItem.orderVpName, downloadItems);
            if (!IxmeLinFavorites.containsAgreeOrder(item)) {
                IxmeLinFavorites.saveAgreeOrder(item);
            }
        }
    }
}
