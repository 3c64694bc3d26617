/*
 * Shows a paywall screen that loops a local video scaled to the screen width. It offers entry to
 * purchase, a free voice trial and the privacy policy. The payment mode from AppConfig decides
 * whether the close and free-ad buttons appear and whether back goes to MainActivity after marking
 * a daily reset. The purchase screen is opened for a result, and RESULT_OK finishes this page.
 * onResume refreshes the user info and moves to MainActivity once VIP is active. The MediaPlayer
 * is created in onCreate, released when the surface is destroyed, and rebuilt when a surface is
 * created again.
 */
package com.mivivel.business.payAhead;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.main.DailyFreeAdActivity;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.mine.MineProtocalActivity;
import com.mivivel.net.NetWork;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ScreenUtils;
import app.account.AccountHelper;
import app.ad.AdFreeManager;
import app.config.AppConfig;
import app.config.AppConfig.PaymentMode;
import app.resource.ResourceUtils;
import app.util.EventReporter;
import app.util.FileUtils;
import app.util.PrefsStore;
import app.util.ToastHelper;

public class PayAheadActivity extends BaseActivity
{
    /**
     * Absolute path of video.mp4 from FileUtils; used both to read the video size and as the
     * player's data source.
     */
    public String videoFile;
    public SurfaceView surfaceView;
    public TextView tvFree;
    /**
     * Null between surfaceDestroyed and the next surfaceCreated, and after onDestroy.
     */
    public MediaPlayer mediaPlayer;
    public RelativeLayout relativeLayout;
    /**
     * Request code that onActivityResult checks before acting on the recharge result.
     */
    public static final int CODE_FOR_RECHARGE = 1;
    /**
     * Stays MODE_FREE unless initFreeLayout reads another mode from AppConfig.
     */
    public PaymentMode appMode = PaymentMode.MODE_FREE;

    /**首页免费弹出规则增加如下*/
    /**关闭按钮*/
    public ImageView closeButton;
    /**次日免费弹出广告按钮*/
    public TextView freeADButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ahead);

        // Runs first so appMode is set before any back or close handling can read it.
        initFreeLayout();

        surfaceView = findViewById(R.id.sv_video);
        tvFree = findViewById(R.id.tv_free_experience);
        tvFree.setVisibility(View.VISIBLE);
        tvFree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(PayAheadActivity.this, FreeExperienceActivity.class));
            }
        });

        // Opened for a result so that a successful purchase can close this page.
        findViewById(R.id.ib_start).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventReporter.reportEvent("2002006", "付费按钮");
                startActivityForResult(new Intent(PayAheadActivity.this,
                        PayAheadRechargeActivity.class), CODE_FOR_RECHARGE);
            }
        });

        videoFile = FileUtils.getFile(PayAheadActivity.this, "video.mp4").getAbsolutePath();

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoFile);

        // Width and height come back as strings and are parsed to int before the retriever is
        // released.
        int videoWidth =
                Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int videoHeight =
                Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try
        {
            media.release();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        /**视频控件按照视频比例缩放，避免被拉伸、压缩*/
        float mainWidth = ScreenUtils.getScreenWidth();
        // Height is the screen width times videoHeight over videoWidth. For example, a 720 by 1280
        // video on a 1080-pixel-wide screen gives 1280 / (720 / 1080) = 1920 pixels, keeping the
        // aspect ratio.
        float mainHeight = videoHeight / ((float)videoWidth / mainWidth);
        // Full width at the computed height, centred in the parent with a 100 dp bottom margin.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)mainHeight);
        ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout.LayoutParams)params).bottomMargin = SizeUtils.dp2px(100.0F);
        surfaceView.setLayoutParams(params);

        // The player is built before the surface callback is added, so surfaceCreated finds a
        // player to attach.
        initPlayer();
        initSurfaceView();
        EventReporter.reportTalkingData("进入-付费引导页");

        findViewById(R.id.privacy_policy_tv)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showAgreement(R.string.privacy_protocol_url, R.string.privacy_protocol);
                    }
                });
    }

    /**检查控件显示*/
    private void initFreeLayout()
    {
        try
        {
            appMode = AppConfig.getInstance().getPaymentMode();
            closeButton = (ImageView) findViewById(R.id.iv_close_ahead_page);
            freeADButton = (TextView) findViewById(R.id.iv_free_ad_button);

            // MODE_VIP_AND_AD leaves both buttons as the layout defines them and saves no flag.
            // MODE_ONLY_VIP shows close and hides free-ad. Any other mode, MODE_FREE included,
            // shows both; both of these branches call PrefsStore.saveFreeAheadFlag.
            switch (appMode)
            {
                case MODE_VIP_AND_AD:
                    break;
                case MODE_ONLY_VIP:
                    closeButton.setVisibility(View.VISIBLE);
                    freeADButton.setVisibility(View.GONE);
                    PrefsStore.saveFreeAheadFlag();
                    break;
                default:
                    closeButton.setVisibility(View.VISIBLE);
                    freeADButton.setVisibility(View.VISIBLE);
                    PrefsStore.saveFreeAheadFlag();
                    break;
            }

            /**关闭按钮*/
            closeButton.setOnClickListener(view -> {
                // Marks the daily reset and, only in MODE_FREE, reports the give-up event before
                // going to MainActivity.
                AdFreeManager.getInstance().markDailyReset();

                if (appMode == PaymentMode.MODE_FREE)
                    EventReporter.reportEvent("2002005",
                            "首页点击放弃领取按钮");

                toMainActivity();
            });

            /**次日免费按钮*/
            freeADButton.setOnClickListener(view -> {

                // Needs a network connection; see toADActivityForFirstTime.
                toADActivityForFirstTime();
            });
        }
        catch (Exception e)
        {

        }
    }

    private void initPlayer()
    {
        mediaPlayer = new MediaPlayer();
        /**播放完成重新播放*/
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                PayAheadActivity.this.mediaPlayer.start();
            }
        });
        // Returning false from this and the info listener leaves errors and info events unhandled
        // here.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1)
            {
                return false;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
        {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1)
            {
                return false;
            }
        });
        /**准备播放开始播放*/
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                PayAheadActivity.this.mediaPlayer.start();
            }
        });
        // prepare() runs synchronously; if setDataSource or prepare throws, the error is printed
        // and onCreate carries on.
        try
        {
            /**设置需要播放的视频*/
            mediaPlayer.setDataSource(videoFile);
            /**准备开始播放视频*/
            mediaPlayer.prepare();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initSurfaceView()
    {
        //在播放时置为透明,防止界面遮挡
        surfaceView.setZOrderOnTop(false);
        //surfaceview不维护自己的缓冲区，等待屏幕的渲染引擎将内容推送到界面
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //添加surfaceview的状态改变监听函数
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder)
            {
                // After surfaceDestroyed has released the player, a newly created surface rebuilds
                // it here before setDisplay attaches it.
                if (mediaPlayer == null)
                {
                    /**如果需要重新初始化播放器*/
                    initPlayer();
                }
                /**根据surfaceview的holder绑定播放器，在什么位置播放 */
                mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2)
            {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder)
            {
                // Releasing and nulling here is what lets surfaceCreated rebuild the player and
                // lets onDestroy skip it.
                mediaPlayer.stop();
                /**释放播放器*/
                mediaPlayer.release();
                mediaPlayer = null;
            }
        });
    }

    /**
     * Both resource ids are resolved to strings and passed to MineProtocalActivity as the url and
     * title extras.
     */
    private void showAgreement(int url, int resId)
    {
        Intent intent = new Intent(this, MineProtocalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", ResourceUtils.getString(url));
        bundle.putString("title", ResourceUtils.getString(resId));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the recharge request is handled. On RESULT_OK, which PayAheadRechargeActivity sets
        // once VIP is active, this page finishes.
        if (requestCode == CODE_FOR_RECHARGE)
        {
            /**充值成功后关闭本页*/
            if (resultCode == Activity.RESULT_OK)
            {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Outside MODE_VIP_AND_AD, back behaves like the close button: daily reset, the event in
        // MODE_FREE, then MainActivity. The base back handling runs in every mode.
        if (appMode != PaymentMode.MODE_VIP_AND_AD)
        {
            AdFreeManager.getInstance().markDailyReset();

            if (appMode == PaymentMode.MODE_FREE)
                EventReporter.reportEvent("2002005", "首页点击放弃领取按钮");

            toMainActivity();
        }

        super.onBackPressed();
    }

    /**
     * Opens MainActivity and finishes this page.
     */
    private void toMainActivity(){
        startActivity(new Intent(PayAheadActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, including the return from purchase; the callback leaves for
        // MainActivity if VIP is active.
        NetWork.requestUserInfo(() -> {
            if (AccountHelper.isVipActive())
            {
                toMainActivity();
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The null check covers the case where the surface callback has already released the
        // player.
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**跳转广告页免费领取会员*/
    private void toADActivityForFirstTime()
    {
        // An APN type of 0 is treated as no connection, so a network-error toast is shown and
        // nothing opens.
        boolean netConnected = NetWork.getAPNType() != 0;
        if(!netConnected)
        {
            ToastHelper.showToastMessage(ResourceUtils.getString(R.string.voice_effects_toast_net_error));
            return;
        }
        // Opens DailyFreeAdActivity with the des, pos and free extras, then finishes this page.
        Intent intent = new Intent(this, DailyFreeAdActivity.class);
        intent.putExtra("des","首页免费领会员");
        intent.putExtra("pos","3002");
        intent.putExtra("free",true);
        this.startActivity(intent);
        finish();
    }

}
