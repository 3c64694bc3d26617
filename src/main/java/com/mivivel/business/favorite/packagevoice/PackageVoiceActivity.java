/*
 * Shows the user's favorite voice packages in a list where each row can be played, favorited,
 * shared or sent, and keeps an ordered list of share-target apps in preferences. onCreate builds
 * the share-icon list through readAPP and gives it, with the favorites, to an IxmeLinDetailAdapter
 * whose listener callbacks come back to this activity. Playback goes through one shared
 * AudioPlayer, and detailItem and detailHolder remember the row started last so its play icon can
 * be reset when another row starts. Playing and sharing both use a per-item cached file, which is
 * downloaded first through a task executor when it is missing. Sharing by package name reads the
 * item field, so onSendClick(item) must run before onShareClick(String).
 */
package com.mivivel.business.favorite.packagevoice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.BaseApplication;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.autosend.AutoSendService;
import com.mivivel.business.usingtutorial.UsingTutorialActivity;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;

import app.dialog.CurrentActivityFinder;
import app.base.SimpleListAdapter;
import app.core.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;
import app.dialog.ShareDialog;
import app.ad.AdFreeManager;
import app.dub.fentatro.FentaTroVoicePresenter;
import ixrilio.IxmeLinFavorites;
import ixrilio.adapter.IxmeLinDetailAdapter;
import app.mine.favorite.AppIcon;
import app.ixrilio.DownloadTask;
import app.core.task.TaskExecutor;
import app.util.AppLauncher;
import app.util.EventReporter;
import app.util.FileUtils;
import app.util.PrefsStore;
import app.util.ToastHelper;
import app.resource.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the header views and as the adapter's row listener, so every row
 * action lands in one of the callbacks below.
 */
public class PackageVoiceActivity extends BaseActivity implements View.OnClickListener, IxmeLinDetailAdapter.IxmeLinDetailListener {

    public ListView lvPackageVoice;
    public ImageView ivLeft;
    public ImageView ivIcon;
    public TextView tvShareApp;
    public TextView tvTutorial;
    public TextView tvFavoriteCount;
    public AudioPlayer audioPlayer;
    public LoadingDialog loadingDialog;

    /**
     * Name of the preferences store that holds the share-target list: key appsum plus ordered keys
     * app1, app2 and so on, with the entry "more" ending the list.
     */
    public static final String applist = "user_share_app_list";
    /**
     * Filled once, when the activity is constructed, and passed to the adapter as the rows to
     * show.
     */
    public ArrayList<IxmeLinDetailItem> items = IxmeLinFavorites.getFavoriteVoicePackages();
    public List<AppIcon> iconList = new ArrayList<AppIcon>();

    public IxmeLinDetailAdapter adapter;
    /**
     * The row whose playback started last, kept with its view holder so its play icon can be
     * turned off when a different row starts.
     */
    public IxmeLinDetailItem detailItem;
    public SimpleListAdapter.ListItemHolder detailHolder;
    /**
     * The row chosen by onSendClick, which onShareClick(String) later shares.
     */
    public IxmeLinDetailItem item;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_package_voice);
        updateStatusBarWithTransparent();

        audioPlayer = new AudioPlayer();

        tvShareApp = findViewById(R.id.tv_share_app);
        tvTutorial = findViewById(R.id.tv_detail_right_button);
        tvFavoriteCount = findViewById(R.id.tv_voice_pack_count);
        // Counts a null favorites result as zero so the label still gets a number.
        int favoriteVoiceCount = IxmeLinFavorites.getFavoriteVoicePackages() == null ? 0 :
                IxmeLinFavorites.getFavoriteVoicePackages().size();
        tvFavoriteCount.setText(String.format(ResourceUtils.getString(R.string.favorite_voice_count),
                favoriteVoiceCount));
        ivLeft = findViewById(R.id.package_detail_left_button);
        ivIcon = findViewById(R.id.iv_voice_pack_icon);

        ivLeft.setOnClickListener(this);
        tvTutorial.setOnClickListener(this);
        tvShareApp.setOnClickListener(this);

        lvPackageVoice = findViewById(R.id.lv_package_voice);

        // If one icon lookup fails, the list is built from the icons gathered before the failure.
        try {
            readAPP();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        adapter = new IxmeLinDetailAdapter(items, R.layout.item_package_voice, iconList);
        adapter.setListener(this);
        lvPackageVoice.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_share_app) {
            new ShareDialog(this).show();
        } else if (id == R.id.package_detail_left_button) {
            onBackPressed();
        } else if (id == R.id.tv_detail_right_button) {
            startActivity(new Intent(this, UsingTutorialActivity.class));
        }
    }

    @Override
    public void onFavoriteClick(IxmeLinDetailItem item, int position) throws CloneNotSupportedException {
        // Persists the row's current isFavorite flag: true saves the item and false removes it.
        if (item.isFavorite) {
            IxmeLinFavorites.saveFavoriteIxriLio(item);
        } else {
            IxmeLinFavorites.removeFavoriteIxriLio(item);
        }
    }

    @Override
    public void onPlayClick(IxmeLinDetailItem item, SimpleListAdapter.ListItemHolder holder) {
        // A row without a url does nothing when tapped.
        if (item.url != null) {
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayer();
            }
            // Tapping a row that is already playing acts as a stop toggle and does not restart it.
            if (item.isPlay) {
                audioPlayer.stop();
                return;
            }

            String filepath = AudioFileManager.getDownloadFilePath(item.id);
            // The listener is set again on every tap so that its callbacks refer to the row tapped
            // now.
            audioPlayer.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
                @Override
                public void onStart() {
                    item.isPlay = true;
                    adapter.updatePlayIcon(holder, item);

                    // Clears the play icon of the previously playing row, but only when that row
                    // is a different item (compared by id).
                    if (detailItem != null && detailHolder != null) {
                        if (item.id != detailItem.id) {
                            if (detailItem != null) {
                                detailItem.isPlay = false;
                            }
                            adapter.updatePlayIcon(detailHolder, detailItem);
                        }
                    }

                    // Records this row as the one playing now, then hides the loading dialog shown
                    // while the file downloaded.
                    detailItem = item;
                    detailHolder = holder;
                    showLoading(false);
                }

                @Override
                public void onCompleted(boolean success) {
                    item.isPlay = false;
                    adapter.updatePlayIcon(holder, item);
                }
            });

            // A file already cached under the item's id plays at once, without a download.
            if (FileUtils.isFileExists(filepath)) {
                Log.i("TAG", "current voice package is exist");
                audioPlayer.play(filepath);
            } else {
                showLoading(true);

                TaskStatus task = new DownloadTask(item.url, filepath);
                task.setCallback(new TaskCallback<String>() {
                    @Override
                    public void onSuccess(String filePath) {
                        // When getMediaPlayerId() is zero or below, the player is stopped, the
                        // previous row is marked as not playing and the list is redrawn before the
                        // new file plays.
                        if (audioPlayer.getMediaPlayerId() <= 0) {
                            audioPlayer.stop();
                            if (detailItem != null) {
                                detailItem.isPlay = false;
                            }
                            adapter.notifyDataSetChanged();
                        }
                        audioPlayer.play(filePath);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        showLoading(false);
                        ToastHelper.showToastResource(R.string.toast_download_error);
                    }
                });
                TaskExecutor.getExecutor().execute(task);
            }
        }
    }

    @Override
    public void onShareClick(IxmeLinDetailItem item, final int appIndex) {
        // The confirm dialog appears unless the stored "no longer notice" preference is set, and
        // the share only runs after the user confirms.
        if (!PrefsStore.isNoLongerNotice()) {
            final IxmeLinDetailItem fItem = item;
            ConfirmDialog dialog = new ConfirmDialog(CurrentActivityFinder.getCurrentActivity(), true, true);
            dialog.show();
            dialog.setOnClickListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    doShare(fItem, appIndex);
                }
            });
        } else {
            doShare(item, appIndex);
        }
    }

    public void onSendClick(){

    }

    @Override
    public void onSendClick(IxmeLinDetailItem item){
        this.item = item;
        FentaTroVoicePresenter fentaTroVoicePresenter = new FentaTroVoicePresenter(this);
        fentaTroVoicePresenter.activateTrack(1, () -> {});
    }

    private void doShare(final IxmeLinDetailItem item, final int appIndex) {
        final String packageName;
        final String filePath = AudioFileManager.getDownloadFilePath(item.id);
        // Index 0 selects the first hard-coded package and every other index selects the second.
        if (appIndex == 0) {
            packageName = "com.tencent.mm";
        } else {
            packageName = "com.tencent.mobileqq";
        }

        // Downloads the file on the serial executor only when it is not cached, and sends it after
        // the download succeeds.
        if (!FileUtils.isFileExists(filePath)) {
            TaskStatus task = new DownloadTask(item.url, filePath);
            task.setCallback(new TaskCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    sendVoice(packageName, filePath, item.id);
                }

                @Override
                public void onFailed(Exception e) {
                    ToastHelper.showToastResource(R.string.toast_download_error);
                }
            });
            TaskExecutor.getSerialExecutor().enqueue(task);
        } else {
            sendVoice(packageName, filePath, item.id);
        }
    }

    /**
     * Shows a hint toast, brings the target app to the front, then starts AutoSendService with the
     * file path and voice id as the extras "filepath" and "voiceId".
     */
    private void sendVoice(String packageName, String filePath, int id) {
        ToastHelper.showToastResource(R.string.toast_louder_tips);
        AppLauncher.launchApp(packageName);

        Intent intent = new Intent(this, AutoSendService.class);
        Bundle bundle = new Bundle();
        bundle.putString("filepath", filePath);
        bundle.putInt("voiceId", id);
        intent.putExtras(bundle);
        // Starts the service through the application instance rather than through this activity.
        BaseApplication.getInstance().startService(intent);
    }

    private void showLoading(boolean isShow) {
        // Applies the fade transition on every call, whether the dialog is shown or hidden.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        if (isShow) {
            // The dialog is created on first use and reused after that, and hiding before it
            // exists does nothing.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops playback after the default back handling so that audio does not outlive the
        // screen.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        dismiss();
    }

    /**
     * Rebuilds iconList from the stored share-target list, removing stored apps that are no longer
     * installed. An appsum of 2 or less resets the store to three entries: the two hard-coded
     * packages, then "more".
     */
    public void readAPP() throws PackageManager.NameNotFoundException {
        Drawable icon;
        new AppIcon("more", getDrawable(R.drawable.ic_voice_package_detail_send_more));
        Integer appsum = PrefsStore.getInt2(applist, "appsum", 0);
        Integer i = 1;
        Context context = BaseApplication.getInstance().getBaseContext();
        // When appsum is above 4 and ads can be shown, the list is cut to three apps plus "more"
        // in slot 4.
        if (appsum > 2) {
            if (appsum > 4 && AdFreeManager.getInstance().canShowAd()) {
                appsum = 4;
                PrefsStore.putInt(applist, "appsum", 4);
                PrefsStore.putString(applist, "app4", "more");
            }
            // Reads slots app1 up to app(appsum-1). The "more" icon is appended after the loop, so
            // the stored "more" entry is never turned into an icon by this loop.
            while (i < appsum) {
                String apk = PrefsStore.getString2(applist, "app" + (i).toString(), "");
                if (apk.equals("com.tencent.mobileqq")) {
                    icon = getDrawable(R.drawable.share_voice_qq);
                } else if (apk.equals("com.tencent.mm")) {
                    icon = getDrawable(R.drawable.share_voice_weixin);
                } else if(AppLauncher.isAppInstalled(context, apk)) {
                    icon = getPackageManager().getApplicationIcon(apk);
                }else {
                    // A "more" entry that reaches this branch ends the scan.
                    if(apk.equals("more")) {
                        break;
                    }
                    // The stored entry is shifted away, so the same index is read again
                    deleteAPP(i - 1);
                    continue;
                }
                iconList.add(new AppIcon(apk, icon));
                i ++;
            }
            Drawable moreIcon1 = getDrawable(R.drawable.ic_voice_package_detail_send_more);
            String apk = "more";
            iconList.add(new AppIcon(apk, moreIcon1));
        } else {
            PrefsStore.putInt(applist, "appsum", 3);
            PrefsStore.putString(applist, "app1", "com.tencent.mobileqq");

            PrefsStore.putString(applist, "app2", "com.tencent.mm");
            PrefsStore.putString(applist, "app3", "more");
            icon = getDrawable(R.drawable.share_voice_qq);
            iconList.add(new AppIcon("com.tencent.mobileqq", icon));


            icon = getDrawable(R.drawable.share_voice_weixin);
            iconList.add(new AppIcon("com.tencent.mm", icon));

            Drawable icon1 = getDrawable(R.drawable.ic_voice_package_detail_send_more);
            iconList.add(new AppIcon("more", icon1));
        }
    }


    /**
     * Removes stored slot i+1 by shifting every later slot down by one, then decrements appsum.
     * For example, with appsum 4 and slots (a, X, b, more), deleteAPP(1) copies app3 into app2 and
     * app4 into app3, leaving (a, b, more) with appsum 3.
     */
    @Override
    public void deleteAPP(int i) {
        Integer j = i + 1;
        Integer sum = PrefsStore.getInt2(applist, "appsum", 0);
        // A stored count of 0 or 1 leaves the list untouched.
        if (sum > 1) {
            while (j < sum) {
                String key = PrefsStore.getString2(applist, "app" + Integer.toString(j + 1), "");
                PrefsStore.putString(applist, "app" + j.toString(), key);
                j++;
            }
            PrefsStore.putInt(applist, "appsum", sum - 1);
        }
    }

    @Override
    public void onShareClick(final String appPackage) {
        //统计 点击语音包详情语音分享
        EventReporter.reportEvent("2008010","点击语音包详情语音分享");
        // Uses the same "no longer notice" preference as the index-based share, so the confirm
        // step appears only while that preference is unset.
        if (!PrefsStore.isNoLongerNotice()) {
            ConfirmDialog dialog = new ConfirmDialog(
                    CurrentActivityFinder.getCurrentActivity(), true, true);

            dialog.show();
            dialog.setOnClickListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Shares the row stored by onSendClick, not a row passed in by the caller.
                    doShare(item, appPackage);
                }
            });
        } else {
            doShare(item, appPackage);
        }
    }

    /**
     * Stops any playing audio before sharing. Unlike onPlayClick, no loading dialog is shown while
     * the download runs.
     */
    private void doShare(IxmeLinDetailItem item, final String packageName) {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }

        final String filePath = AudioFileManager.getDownloadFilePath(item.id);
        if (!FileUtils.isFileExists(filePath)) {
            TaskStatus task = new DownloadTask(item.url, filePath);
            task.setCallback(new TaskCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    sendVoice(packageName, filePath, item.id);
                }

                @Override
                public void onFailed(Exception e) {
                    ToastHelper.showToastResource(R.string.toast_download_error);
                }
            });
            TaskExecutor.getSerialExecutor().enqueue(task);
        } else {
            sendVoice(packageName, filePath, item.id);
        }
    }

}
