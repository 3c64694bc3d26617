/*
 * Shows one voice pack: a header built from an anchor item passed as JSON in the "item" intent
 * extra, a paged list of its voice clips that IxmeLinDetailPresenter loads and
 * IxmeLinDetailAdapter shows, and buttons for appreciate, favorite, report, tutorial and share.
 * The refresh and load-more listeners pull pages from the presenter and compare list sizes against
 * nowCount to find the end of the data. The adapter's button listener handles per-clip favorites,
 * sends and shares. A share uses the clip stored by the last send click, downloads its audio when
 * it is not yet on disk, opens the target app and starts AutoSendService with the file path and
 * clip id. The row of share targets comes from the applist preferences store: readAPP reads it
 * before the adapter is built, and deleteAPP compacts it.
 */
package com.mivivel.business.ixrilio.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.BaseApplication;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.autosend.AutoSendService;
import com.mivivel.business.usingtutorial.UsingTutorialActivity;
import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;

import app.base.FinishCallbacks;
import app.ui.base.adapter.BaseViewHolder;
import app.ad.AdFreeManager;
import app.dub.fentatro.FentaTroVoicePresenter;
import ixrilio.IxmeLinFavorites;
import app.mine.favorite.AppIcon;
import app.ixrilio.DownloadTask;
import app.ixmelin.ui.IxmeLinDetailAdapter;
import app.ixmelin.ui.IxmeLinDetailPresenter;
import app.resource.ResourceUtils;
import app.core.dialog.ConfirmDialog;
import app.core.dialog.ProgressDialog;
import app.dialog.ShareDialog;
import app.core.task.TaskExecutor;
import app.util.AppLauncher;
import app.util.EventReporter;
import app.util.FileUtils;
import app.util.PrefsStore;
import app.util.ToastHelper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import f.q.a.g.e_2;
import f.q.a.g.g_2;
import f.q.a.i.b;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SizeUtils;

/**
 * 声音包详情页面Activity
 */
public class IxmeLinDetailActivity extends BaseActivity implements
        View.OnClickListener, FinishCallbacks.FinishWithResultListener {
    /**
     * Preferences store for the share-target row: "appsum" holds the slot count and "app1" to
     * "appN" hold package names, with "more" as the end marker.
     */
    public static final String applist="user_share_app_list";
    /**
     * 音频播放器
     */
    public AudioPlayer audioPlayer;

    public RelativeLayout rlCommonTop;

    public IxmeLinAnchorItem anchorItem;

    public IxmeLinDetailItem playItem;

    /**
     * 界面布局表示 侵权举报 按钮
     */
    public ImageView ivInfringeButton;

    /**
     * 界面布局表示里左上角 返回按钮
     */
    public ImageView ivBack;

    /**
     * 界面布局表示 使用教程 按钮
     */
    public TextView tvTutorial;

    /**
     * 界面布局表示 声音包名称 文本
     */
    public TextView tvAnchorName;

    /**
     * 界面布局表示 声音包 制作者名称 文本
     */
    public TextView tvPackageAuthor;

    /**
     * 界面布局表示 声音包数量 文本
     */
    public TextView tvAnchorContentCount;

    /**
     * 界面布局表示 点赞、收藏、分享 文本
     */
    public TextView tvAppreciate, tvFavorite, tvShare;

    /**
     * 界面布局表示 声音包图标
     */
    public ImageView ivAnchorIcon;

    /**
     * 声音列表
     */
    public LRecyclerView lRecyclerView;

    /**
     * 声音列表的包装适配器
     */
    public b recyclerViewAdapter;

    /**
     * 显示详细声音列表的适配器视图
     */
    public IxmeLinDetailAdapter adapter;

    /**
     * 数据展示组件的外部Presenter
     */
    public IxmeLinDetailPresenter presenter;


    public ProgressDialog loadingDialog;

    /**
     * 已加载的条目数，用于判断是否没有更多数据
     */
    public int nowCount = 0;


    public String filepath;
    /**
     * Clip from the latest send click; onShareClick shares this one, not a clip passed to it.
     */
    public IxmeLinDetailItem item;
    public BaseViewHolder playHolder;
    /**
     * Filled by readAPP in onCreate, then passed to the adapter constructor, so it must be
     * complete before the adapter is built.
     */
    public List<AppIcon> iconList=new ArrayList<>();

    /**
     * 刷新数据（重试）监听
     */
    public g_2 refreshListener = new g_2() {
        @Override
        public void onRefresh() {
            // A null list from the presenter means the load failed: the toast is shown and the
            // current items stay. On success, playback stops and the list, nowCount and the
            // no-more flag are reset. lRecyclerView.a runs in both cases.
            presenter.lastPage(() -> {
                ArrayList<IxmeLinDetailItem> list = presenter.getDetailItems();
                if (list == null) {
                    ToastHelper.showToastResource(R.string.toast_net_not_good);
                } else {
                    adapter.stopPlayer();
                    adapter.setItems(list);
                    nowCount = list.size();
                    lRecyclerView.setNoMore(false);
                }
                lRecyclerView.a(presenter.getPage());
            });
        }
    };



    /**
     * 加载更多（下一页）监听
     */
    public e_2 loadMoreListener = new e_2() {
        @Override
        public void a() {
            presenter.nextPage(() -> {
                adapter.setItems(presenter.getDetailItems());
                lRecyclerView.a(presenter.getPage());
                // If a page adds nothing, the end is reached. For example, 20 items before and 20
                // after sets no-more. nowCount must be updated only after this comparison.
                if (nowCount == presenter.getDetailItems().size()) {
                    lRecyclerView.setNoMore(true);
                }
                nowCount = presenter.getDetailItems().size();
            });
        }
    };

    /**
     * 按钮点击事件监听
     */
    public IxmeLinDetailAdapter.IxmeLinDetailListener buttonClickListener = new IxmeLinDetailAdapter.IxmeLinDetailListener() {
        /**
         * 是否显示加载中（菊花）对话框
         * @param isDownloading 是否显示
         */
        @Override
        public void onDownloadingChanged(boolean isDownloading) {
            showLoading(isDownloading);
        }

        //删除指定位置的APP，后面的依次前移
        @Override
        public void deleteAPP(int i) {
            // Same compaction as the activity's deleteAPP: index i is 0-based, so slot i+1 is
            // removed and every later slot moves down one.
            Integer j=i+1;
            Integer s= PrefsStore.getInt2(applist,"appsum",0);
            if(s>1) {
                while (j<s) {
                    String str=PrefsStore.getString2(applist,"app"+Integer.valueOf(j+1).toString(),"");
                    PrefsStore.putString(applist,"app"+j.toString(),str);
                    j++;
                }
                s=s-1;
                PrefsStore.putInt(applist,"appsum",s);
            }
        }

        /**
         * 收藏事件监听
         *
         * @param item     实际操作的数据项
         * @param position 被点击的列表位置（index）
         */
        @Override
        public void onFavoriteClick(IxmeLinDetailItem item, int position) {
            // The item's isFavorite flag is taken as the state to apply: true saves the clip and
            // reports the event, false removes it.
            if (item.isFavorite) {
                EventReporter.reportEvent("2008008", "点击语音包详情语音收藏");
                IxmeLinFavorites.saveFavoriteIxriLio(item);
            } else {
                IxmeLinFavorites.removeFavoriteIxriLio(item);
            }
        }

        @Override
        public void onSendClick(IxmeLinDetailItem item) {
            // Saved here so that a later onShareClick knows which clip to share.
            IxmeLinDetailActivity.this.item=item;
            FentaTroVoicePresenter presenter=new FentaTroVoicePresenter(IxmeLinDetailActivity.this);
            presenter.activateTrack(1,() ->{
            });
        }

        @Override
        public void onShareClick(String appPackage) {
            EventReporter.reportEvent("2008010", "点击语音包详情语音分享");
            // Unless the user has turned the notice off, the share waits for confirmation in a
            // ConfirmDialog; cancelling sends nothing.
            if (!PrefsStore.isNoLongerNotice()) {
                ConfirmDialog dialog = new ConfirmDialog(IxmeLinDetailActivity.this, true, true);
                dialog.show();
                dialog.setOnClickListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        doShare(item,appPackage);
                    }
                });
            } else {
                doShare(item,appPackage);
            }
        }
    };

    //继续点击分享
    private void doShare(IxmeLinDetailItem item,int i) {
        // Same flow as doShare(item, String), except the target package is picked by index: 0
        // picks the first hard-coded package and any other value picks the second.
        adapter.stopPlayer();
        String filePath = AudioFileManager.getDownloadFilePath(item.id);
        String appPackage;
        if(i==0) {
            appPackage = "com.tencent.mm";
        }else{
            appPackage = "com.tencent.mobileqq";
        }
        // Audio is cached per clip id. If the file already exists, the download is skipped.
        if (!FileUtils.isFileExists(filePath)) {
            TaskStatus taskStatus = new DownloadTask(item.url, filePath);
            taskStatus.setCallback(new TaskCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    sendVoice(appPackage, filePath, item.id);
                }

                @Override
                public void onFailed(Exception e) {

                }
            });
            TaskExecutor.getInstance().execute(taskStatus);
        } else {
            sendVoice(appPackage, filePath, item.id);
        }
    }

    //分享到指定的APP，文件未下载时先下载
    private void doShare(IxmeLinDetailItem item, String appPackage) {
        // Stops playback first, then makes sure the clip's audio is on disk before sending,
        // downloading it on the task executor if it is not there.
        adapter.stopPlayer();
        String filePath = AudioFileManager.getDownloadFilePath(item.id);
        if (!FileUtils.isFileExists(filePath)) {
            TaskStatus taskStatus = new DownloadTask(item.url, filePath);
            taskStatus.setCallback(new TaskCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    sendVoice(appPackage, filePath, item.id);
                }

                @Override
                public void onFailed(Exception e) {
                    // A failed download sends nothing; only the network toast is shown.
                    ToastHelper.showToastResource(R.string.toast_net_not_good);
                }
            });
            TaskExecutor.getInstance().execute(taskStatus);
        } else {
            sendVoice(appPackage, filePath, item.id);
        }
    }

    //分享
    private void sendVoice(String appPackage, String filePath, int id) {
        // The target app is opened first. AutoSendService then gets the file path and voice id as
        // extras and is started from the application instance, not from this activity.
        ToastHelper.showToastResource(R.string.toast_louder_tips);
        AppLauncher.launchApp(appPackage);

        Intent service = new Intent(this, AutoSendService.class);
        Bundle bundle2 = new Bundle();
        bundle2.putString("filepath", filePath);
        bundle2.putInt("voiceId", id);
        service.putExtras(bundle2);
        BaseApplication.getInstance().startService(service);
    }

    //删除指定位置的APP，后面的依次前移
    public void deleteAPP(int i) {
        // Removes the slot at 0-based index i and moves later slots down. For example, with appsum
        // 4, deleteAPP(0) copies app2 to app1, app3 to app2 and app4 to app3, then stores appsum
        // 3. The old app4 value is left in place. With appsum 1 or less, nothing changes.
        Integer j=i+1;
        Integer s= PrefsStore.getInt2(applist,"appsum",0);
        if(s>1) {
            while (j<s) {
                String str=PrefsStore.getString2(applist,"app"+Integer.valueOf(j+1).toString(),"");
                PrefsStore.putString(applist,"app"+j.toString(),str);
                j++;
            }
            s=s-1;
            PrefsStore.putInt(applist,"appsum",s);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_pack_detail);
        updateStatusBarWithTransparent();
        tvAnchorName = findViewById(R.id.tv_voice_pack_name);
        tvAnchorContentCount = findViewById(R.id.tv_voice_pack_count);
        tvAppreciate = findViewById(R.id.tv_appreciate);
        tvFavorite = findViewById(R.id.tv_favorite);
        tvPackageAuthor = findViewById(R.id.tv_package_author);
        tvShare = findViewById(R.id.tv_share_app);
        tvTutorial = findViewById(R.id.tv_detail_right_button);
        ivAnchorIcon = findViewById(R.id.iv_voice_pack_icon);
        ivBack = findViewById(R.id.package_detail_left_button);
        ivInfringeButton = findViewById(R.id.iv_infringe_button);

        ivBack.setOnClickListener(this);
        tvTutorial.setOnClickListener(this);
        ivInfringeButton.setOnClickListener(this);
        tvAppreciate.setOnClickListener(this);
        tvFavorite.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);


        lRecyclerView = findViewById(R.id.lrv_detail);
        lRecyclerView.setLayoutManager(linearLayoutManager);

        // readAPP must run before the adapter is created because it fills iconList. If a package
        // icon lookup fails, the exception is only logged and the adapter gets the icons added up
        // to that point.
        try {
            readAPP();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The adapter's button listener, a wrapping adapter from b, and both paging listeners are
        // attached before the adapter is set on the list.
        adapter = new IxmeLinDetailAdapter(this,iconList);

        adapter.setListener(buttonClickListener);
        recyclerViewAdapter = new b(adapter);
        lRecyclerView.setOnLoadMoreListener(loadMoreListener);
        lRecyclerView.setOnRefreshListener(refreshListener);
        lRecyclerView.setAdapter(recyclerViewAdapter);
        lRecyclerView.a(ResourceUtils.getString(R.string.loading_tips), ResourceUtils.getString(R.string.no_more_tips),
                ResourceUtils.getString(R.string.net_error_tips));


        // Without these extras, presenter and anchorItem stay null, and any click path that uses
        // them depends on them being set here.
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            // The "item" extra is a JSON IxmeLinAnchorItem. The presenter and the header are set
            // up only when it is present.
            String  jsonStr= getIntent().getExtras().getString("item");

            if (jsonStr != null) {
                anchorItem = JSON.parseObject(jsonStr, IxmeLinAnchorItem.class);
                // 把点了的声音包放进来判断是否收藏
                presenter = new IxmeLinDetailPresenter(this, anchorItem);
                // The saved state comes from the presenter and is written back onto anchorItem. A
                // saved pack gets the highlighted favorite icon and text; an unsaved one keeps the
                // layout's defaults.
                anchorItem.isFavorite = presenter.isAnchorSaved();
                if (anchorItem.isFavorite) {
                    Drawable drawable = getDrawable(R.drawable.ic_voice_package_anchor_favorite_highlight);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFavorite.setCompoundDrawables(drawable, null, null, null);
                    tvFavorite.setText(R.string.favorite_status_yes);
                }

                tvAnchorName.setText(anchorItem.title);
                tvPackageAuthor.setText(String.format(app.resource.ResourceUtils.getString(R.string.voice_package_author), anchorItem.packageAuthor));
                tvAnchorContentCount.setText(String.format(app.resource.ResourceUtils.getString(R.string.voice_package_content_count), anchorItem.packageCount));
                Glide.with(ivAnchorIcon).load(anchorItem.iconURL).apply(RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(2.0F)))).into(ivAnchorIcon);

                                    // First page load: the callback shows the presenter's items
                                    // and sets nowCount as the baseline for the load-more check.
                                    presenter.request(() -> {
                        adapter.setItems(presenter.getDetailItems());
                        nowCount = presenter.getDetailItems().size();
                    });
                // This activity is passed as the argument; as a FinishWithResultListener, its
                // onFinish updates the appreciate icon.
                presenter.isAppreciate(this);
            }
        }
    }

    private void showLoading(boolean state) {
        // The fade transition is overridden on every call, whether the dialog is shown or hidden.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        if (state) {
            // The dialog is created once and reused. Hiding does nothing if it was never created
            // or is not showing.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this);
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /*
     * 界面按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.package_detail_left_button:
                // The player is released before closing so that audio does not keep playing after
                // the page is gone.
                adapter.releasePlayer();
                dismiss();
                break;
            case R.id.tv_appreciate:
                presenter.onAppreciate(this);
                break;
            case R.id.tv_favorite:
                // The flag is read before it is flipped at the end of this case. A saved pack is
                // removed and gets the plain icon; an unsaved one is saved and gets the
                // highlighted icon.
                if (anchorItem.isFavorite) {
                    IxmeLinFavorites.removeFavoriteAnchor(anchorItem);
                    Drawable drawable = getDrawable(R.drawable.ic_voice_package_anchor_favorite);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFavorite.setCompoundDrawables(drawable, null, null, null);
                    tvFavorite.setText(R.string.favorite_status_no);
                } else {
                    IxmeLinFavorites.saveFavoriteAnchor(anchorItem);
                    Drawable drawable = getDrawable(R.drawable.ic_voice_package_anchor_favorite_highlight);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFavorite.setCompoundDrawables(drawable, null, null, null);
                    tvFavorite.setText(R.string.favorite_status_yes);
                }
                anchorItem.isFavorite = !anchorItem.isFavorite;
                break;
            case R.id.iv_infringe_button:
                startActivity(new Intent(IxmeLinDetailActivity.this, IxriLioInfringeActivity.class));
                break;
            case R.id.tv_detail_right_button:
                startActivity(new Intent(IxmeLinDetailActivity.this, UsingTutorialActivity.class));
                break;
            case R.id.tv_share_app:
                // This button opens the generic ShareDialog. Per-clip shares go through the
                // adapter listener instead.
                ShareDialog shareDialog = new ShareDialog(IxmeLinDetailActivity.this);
                shareDialog.show();
                break;
            default:
                break;
        }
    }

    /*
     * 点赞状态回调：更新点赞图标，并提示返回的消息
     */
    @Override
    public void onFinish(int code, String message) {
        // Code 0 sets the plain appreciate icon and code 1 the highlighted one. Any other code
        // leaves the icon unchanged but still shows the message.
        if (code == 0) {
            Drawable drawable = getDrawable(R.drawable.ic_voice_package_detail_appreciate);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAppreciate.setCompoundDrawables(drawable, null, null, null);

        } else if (code == 1) {
            Drawable drawable = getDrawable(R.drawable.ic_voice_package_detail_appreciate_hightlight);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAppreciate.setCompoundDrawables(drawable, null, null, null);
        }
        // The message must not be null; an empty one shows no toast.
        if (!message.isEmpty()) {
            ToastHelper.showCustomToast(message);
        }
    }
    //读取分享APP列表，未安装的APP从列表中删除
    public void readAPP()throws PackageManager.NameNotFoundException {
        // Unused local: each branch below builds its own "more" icon.
        AppIcon moreicon=new AppIcon("more",getDrawable(R.drawable.ic_voice_package_detail_send_more));
        Context context  = BaseApplication.getInstance().getBaseContext();

        Integer s= PrefsStore.getInt2(applist,"appsum",0);
        // A count of 2 or less resets the store to three slots (the two default packages, then
        // "more") and adds their three icons.
        if(s<=2){
            PrefsStore.putInt(applist,"appsum",3);
            PrefsStore.putString(applist,"app1","com.tencent.mobileqq");
            PrefsStore.putString(applist,"app2","com.tencent.mm");
            PrefsStore.putString(applist,"app3","more");
            Drawable qq = getDrawable(R.drawable.share_voice_qq);
            AppIcon icon=new AppIcon("com.tencent.mobileqq",qq);
            iconList.add(icon);
            Drawable wx = getDrawable(R.drawable.share_voice_weixin);
            icon=new AppIcon("com.tencent.mm",wx);
            iconList.add(icon);
            Drawable m = getDrawable(R.drawable.ic_voice_package_detail_send_more);
            icon=new AppIcon("more",m);
            iconList.add(icon);
        }else {
            // When ads can be shown, a count above 4 is cut to 4 and slot 4 is set to "more". The
            // slots past it are left in the store but are no longer read.
            if(s>4&&AdFreeManager.getInstance().canShowAd()) {
                s = 4;
                PrefsStore.putInt(applist, "appsum", 4);
                PrefsStore.putString(applist, "app4", "more");
            }
            int i=1;
            // Reads slots 1 to s-1; the last slot is expected to be "more", and a "more" icon is
            // always added after the loop. For example, appsum 4 holding two installed packages,
            // one third package and "more" gives up to four icons.
            while (i<s) {
                String str=PrefsStore.getString2(applist,"app"+((Integer)i).toString(),"");
                // The two default packages get bundled icons without an install check; any other
                // package must be installed and uses its own launcher icon.
                if(str.equals("com.tencent.mobileqq")){
                    Drawable qq = getDrawable(R.drawable.share_voice_qq);
                    AppIcon icon=new AppIcon("com.tencent.mobileqq",qq);
                    iconList.add(icon);
                    i++;
                }else if(str.equals("com.tencent.mm")){
                    Drawable wx = getDrawable(R.drawable.share_voice_weixin);
                    AppIcon icon=new AppIcon("com.tencent.mm",wx);
                    iconList.add(icon);
                    i++;
                }else if(AppLauncher.isAppInstalled(context, str)) {
                    Drawable icon = this.getPackageManager().getApplicationIcon(str);
                    AppIcon app = new AppIcon(str, icon);
                    iconList.add(app);
                    i++;
                }else if(str.equals("more")){
                    break;
                }else {
                    // An uninstalled package is removed from the store, and i is not increased, so
                    // the same slot number is read again with the next package moved into it. The
                    // local s is not reduced.
                    deleteAPP(i-1);
                }
            }
            Drawable m = getDrawable(R.drawable.ic_voice_package_detail_send_more);
            AppIcon icon=new AppIcon("more",m);
            iconList.add(icon);
        }

    }
    @Override
    public void onBackPressed() {
        // The player is released after the default back handling.
        super.onBackPressed();
        adapter.releasePlayer();
    }

}
