/*
 * Runs the VIP purchase screen, which shows the plan list from PurchaseVipRepository, the user's
 * account and VIP status, a looping background video and a WeChat/Alipay choice, and turns a tap
 * on the buy button into an order. submit picks a path from the selected plan's production type.
 * One path is a one-off order from the order endpoint, paid through the WeChat SDK or Alipay
 * AuthTask. The other is an Alipay agreement from the signing endpoint, which first checks for an
 * existing agreement and may cancel it through TerminateDialog, UnsignConfirmListener and
 * UnsignResultCallback. Alipay one-off results return through mHandler, while WeChat and agreement
 * results are read from default SharedPreferences in onResume. The success branches in mHandler,
 * initWepay, iniSubPay and updateUserInfo all broadcast VIP_SUCCESS_ACTION locally and finish the
 * screen.
 */
package com.mivivel.business.mine.purchasevip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.ToastUtils;
import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.BaseApplication;
import com.mivivel.base.BaseItem;
import com.mivivel.business.login.LoginActivity;
import com.mivivel.business.payment.PaymentActivity;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;
import com.mivivel.net.NetWork;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.base.ActionCallback;
import app.base.FinishCallbacks;
import app.dialog.CurrentActivityFinder;
import app.config.AppConfig;
import app.dialog.PurchaseFailedDialog;
import app.dialog.TerminateDialog;
import app.dialog.VipDiscountDialog;
import app.account.AccountHelper;
import app.ad.AdFreeManager;
import app.mine.recharge.PurchaseVipRepository;
import app.mine.recharge.RechargeItemAdapter;
import payment.option.PayResult;
import app.resource.ResourceUtils;
import app.core.task.TaskExecutor;
import app.util.EventReporter;
import app.util.FileUtils;
import app.util.PrefsStore;
import app.util.QqChatHelper;
import app.util.TimeUtils;
import app.util.ToastHelper;
import app.util.WechatShare;
import app.base.json.JsonUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVipActivity extends BaseActivity implements View.OnClickListener, RechargeItemAdapter.OnItemClickListener2 {
    /**
     * The local broadcast action is built from the app's package name plus ".vipsuccess", so
     * listeners must register through LocalBroadcastManager with that exact string.
     */
    public static final String VIP_SUCCESS_ACTION =
            BaseApplication.getInstance().getBaseContext().getPackageName() + ".vipsuccess";
    public RelativeLayout loading;
    public TextView tvUserID;
    public TextView tvUserName;
    public TextView tvExpireDate;
    public ImageView ivVipIcon;
    public TextView tvDiscountDesc;
    public TextView text_1;
    public TextView tvPayNow;
    public TextView tvVipPrice;
    public TextView description;

    public TextView protocol;
    public TextView rule;
    public RelativeLayout rlTop;
    public RecyclerView rvIntroduce;
    public RecyclerView rvSay;
    public RelativeLayout rlPurchase;
    public RecyclerView rvRecharge;
    public RechargeItemAdapter adapter;

    /**
     * The repository holds the plan list and the user-info request, and it is also the source for
     * getVipItem(adapter.getSelectedIndex()). It is created in onCreate, so it is null only before
     * that point.
     */
    public PurchaseVipRepository presenter;
    public ArrayList<PurchaseVipItem> items;
    public SignInfoItem signInfo;
    public SurfaceView surfaceView;
    public MediaPlayer mediaPlayer;
    public String videoFile;
    /**
     * Snapshot of the VIP expiry in milliseconds, taken in initV2 during onCreate. updateUserInfo
     * compares the refreshed expiry against it to detect that a purchase has landed.
     */
    public long vipTime = 0;

    public VipDiscountDialog vipDiscountDialog;

    /**
     * This listener lets the discount dialog buy through PaymentActivity with the lifetime item,
     * rather than through submit.
     */
    public VipDiscountDialog.DiscountDialogListener discountListener = new VipDiscountDialog.DiscountDialogListener() {
        @Override
        public void onQqClick() {
            QqChatHelper.openQqChat(PurchaseVipActivity.this, AppConfig.getInstance().getVipDiscountQq());
        }

        // Users who are not logged in go to LoginActivity. If the adapter or repository is
        // missing, a network toast is shown and nothing is bought.
        @Override
        public void onPayClick() {
            EventReporter.reportTalkingData("点击-支付按钮");
            if (!AccountHelper.isAccSmsEnabled()) {
                Intent intent = new Intent(PurchaseVipActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                if (adapter == null || presenter == null) {
                    ToastHelper.showToastResource(R.string.toast_net_not_good);
                    return;
                }
                gotoPay(presenter.getLifetimeItem());
            }
        }
    };

    /**
     * Set by the two pay-way rows in initV2: 0 means WeChat and 1 means Alipay. It starts at 0, so
     * WeChat is chosen until the Alipay row is tapped.
     */
    public int payType;

    public View loadingView;

    /**
     * The Handler is created as a field while the activity is constructed on the main thread, so
     * handleMessage runs there. payWithAli posts the Alipay result to it from a background task.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj is the Map returned by AuthTask.authV2 in payWithAli.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getMemo();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    NetWork.requestUserInfo(null);
                    ToastHelper.showToastResource(R.string.payment_success);
                    LocalBroadcastManager.getInstance(MainApplication.getInstance())
                            .sendBroadcast(new Intent(VIP_SUCCESS_ACTION));
                    EventReporter.reportEvent("1001004", "用户支付成功");
                    EventReporter.reportAdEvent("1001004","用户支付成功", null);
                    EventReporter.reportTalkingData("支付宝-支付成功");
                    finish();
                } else {
                    EventReporter.reportTalkingDataError("支付宝支付取消",resultStatus);
                    NetWork.reportPayErr(resultStatus, resultInfo, 2);
                    // On any non-success status, the error is reported and the failure toast is
                    // shown. The retry dialog appears only when remote config enables it, and its
                    // button calls submit again with the current selection and payType.
                    if (AppConfig.getInstance().isPurchaseFailDialogEnabled()) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new PurchaseFailedDialog(PurchaseVipActivity.this, new PurchaseFailedDialog.PurchaseFailedListener() {
                                    @Override
                                    public void onDone() {
                                        EventReporter.reportTalkingData("点击-继续支付");
                                        submit();
                                    }
                                }).show();
                            }
                        });
                    }
                    ToastUtils.showShort(R.string.payment_failed);
                }
            }
        }
    };
    /**
     * This is the only message code handleMessage acts on; messages with any other what value are
     * ignored.
     */
    public static final int SDK_PAY_FLAG = 1;
    public String aliOrderInfo;

    /**
     * Scans every installed package for an exact name match. It returns false when the list is
     * empty.
     */
    private Boolean checkInstall(String packageName) {
        PackageManager manager = getApplicationContext().getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        for (PackageInfo pi : pkgList) {
            if (pi.packageName.equals(packageName))
                return true;
        }
        return false;
    }

    /**
     * Binds the repository's plans into the adapter, creating the adapter once. It is called
     * twice: synchronously in onCreate and again from the requestPurchaseVipItems callback.
     */
    private void dataBind() {
        items = presenter.getAvailableVipItems();
        if (this.adapter == null) {
            this.adapter = new RechargeItemAdapter(this, this);
        }

        // A null or empty list leaves the adapter with whatever it already held. A non-empty list
        // always resets the selection to the first plan.
        if (this.items != null && this.items.size() != 0) {
            this.adapter.setItems(this.items);
            this.adapter.setSelectedIndex(0);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the discount dialog only when four conditions hold. The config flag must be on,
     * isExpire must pass for the stored time, ads must be allowed, and the adapter must already
     * hold a 36500-day plan.
     */
    private void discountDialogShow() {

        String currentTime = TimeUtils.getCurrentTimeString();
        // Falls back to "0" when nothing is stored, and isExpire treats "0" as true.
        String expireTime = PrefsStore.getString2("expireTime", "expireTimeKey", "0");

        if (AppConfig.getInstance().isVipDiscountVisible() &&
                isExpire(currentTime, expireTime) &&
                AdFreeManager.getInstance().canShowAd() &&
                isForeverVipExit()) {

            vipDiscountDialog = new VipDiscountDialog(this);
            vipDiscountDialog.setListener(discountListener);
            vipDiscountDialog.show();
        }
    }

    /**
     * Copies the plan's fields and the available pay types into extras for PaymentActivity. It
     * does nothing when the item or the pay-type list is null.
     */
    private void gotoPay(PurchaseVipItem item) {
        if (item == null || presenter.getAvailablePayTypes() == null) {
            return;
        }
        Intent intent = new Intent(this, PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", item.getName());
        bundle.putString("price", item.getPrice());
        bundle.putString("renewcost", item.getRenewCost());
        bundle.putString("renewCostFirst", item.getRenewCostFirst());
        bundle.putString("instruction", item.getInstruction());
        bundle.putInt("days", item.getDays());
        bundle.putString("unit", item.getUnit());
        bundle.putString("symbol", item.getUnitSymbol());
        bundle.putInt("id", item.getId());
        bundle.putInt("productionType", item.getProductionType());
        // The current expiry is passed along in milliseconds, read at call time rather than from
        // vipTime.
        bundle.putLong("viptime", AccountHelper.getVipExpireMillis());
        bundle.putStringArrayList("payment", presenter.getAvailablePayTypes());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Reads the agreement-payment result code from default SharedPreferences. A code of 1 means
     * success and -1 means failure, and either is reset to 0 so it is handled only once. Any other
     * value is left untouched.
     */
    private void iniSubPay() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int i = sharedPreferences.getInt("subpay_result_code", 0);
        // Unlike initWepay, success here also sets RESULT_OK before broadcasting and finishing.
        if (i == 1) {
            setResult(RESULT_OK);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("subpay_result_code", 0).apply();
            LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(VIP_SUCCESS_ACTION));
            finish();
        } else if (i == -1) {
            if (AppConfig.getInstance().isPurchaseFailDialogEnabled()) {
                new PurchaseFailedDialog(PurchaseVipActivity.this, new PurchaseFailedDialog.PurchaseFailedListener() {
                    @Override
                    public void onDone() {
                        EventReporter.reportTalkingData("点击-继续支付");
                        submit();
                    }
                }).show();
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("subpay_result_code", 0).apply();
        }
    }

    /**
     * Builds a MediaPlayer on videoFile and prepares it synchronously. Prepare errors are only
     * printed, leaving the player unprepared.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        // Restarting on completion makes the video loop.
        mediaPlayer.setOnCompletionListener(mp -> mediaPlayer.start());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> false);

        mediaPlayer.setOnInfoListener((mp, what, extra) -> false);

        mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
        try {
            mediaPlayer.setDataSource(videoFile);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ties the player's lifetime to the surface. The player is attached when the surface appears
     * and released when it goes away, so leaving and returning to the screen rebuilds it.
     */
    private void initSurfaceView() {
        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //为SurfaceView添加状态监听
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // After surfaceDestroyed has nulled the player, a new surface needs a fresh one
                // before setDisplay can be called.
                if (mediaPlayer == null)
                    initPlayer();
                mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // The player is set to null after release so that surfaceCreated and onDestroy
                // know it is gone.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        });
    }

    /**
     * Captures vipTime before onResume first runs updateUserInfo, hides the loading overlay, and
     * wires the pay-way rows and the back button.
     */
    private void initV2() {
        vipTime = AccountHelper.getVipExpireMillis();
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        // Each row swaps the checked and unchecked backgrounds of both indicators and records the
        // choice in payType.
        findViewById(R.id.ll_pay_way_wechat).setOnClickListener(v -> {
            findViewById(R.id.pay_way_wechat).setBackground(getDrawable(R.drawable.pay_way_checked));
            findViewById(R.id.pay_way_ali).setBackground(getDrawable(R.drawable.pay_way_uncheck));
            payType = 0;
        });
        findViewById(R.id.ll_pay_way_ali).setOnClickListener(v -> {
            findViewById(R.id.pay_way_wechat).setBackground(getDrawable(R.drawable.pay_way_uncheck));
            findViewById(R.id.pay_way_ali).setBackground(getDrawable(R.drawable.pay_way_checked));
            payType = 1;
        });
        findViewById(R.id.title_left_button).setOnClickListener(v -> {
            onBackPressed();
        });
        initVideoView();
    }

    /**
     * Plays video.mp4 from the app's file location obtained through FileUtils. The player is built
     * here and also rebuilt in surfaceCreated if it was released.
     */
    private void initVideoView() {
        surfaceView = findViewById(R.id.sv_video);
        videoFile = FileUtils.getFile(this, "video.mp4").getAbsolutePath();
        initSurfaceView();
        initPlayer();
    }

    /**
     * Reads the WeChat result code from default SharedPreferences. A code of 1 is success. Any
     * other non-zero code is a failure, which is reset to 0 and may offer the retry dialog. A code
     * of 0 means no pending result.
     */
    private void initWepay() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int i = sharedPreferences.getInt("wepay_result_code", 0);
        if (i == 1) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
            LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(VIP_SUCCESS_ACTION));
            finish();
        } else if (i != 0) {
            // Only -1 reports the appid and partnerid from the last order to the pay monitor and
            // then clears wxOrderInfo. Other failure codes skip the report.
            if (i == -1) {
                try {
                    JSONObject jsonObject = new JSONObject(wxOrderInfo);
                    String appid = jsonObject.getString("appid");
                    String mch = jsonObject.getString("partnerid");
                    EventReporter.reportPayMonitor(appid, mch,"签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                wxOrderInfo = "";
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
            if (AppConfig.getInstance().isPurchaseFailDialogEnabled()) {
                new PurchaseFailedDialog(PurchaseVipActivity.this, new PurchaseFailedDialog.PurchaseFailedListener() {
                    @Override
                    public void onDone() {
                        EventReporter.reportTalkingData("点击-继续支付");
                        submit();
                    }
                }).show();
            }
        }
    }

    /**
     * Returns true when the stored time is "0" (nothing saved); otherwise it returns whatever
     * TimeUtils.isBefore reports for the current time against the stored time.
     */
    private boolean isExpire(String date1, String date2) {

        if (date2.equals("0")) {
            return true;
        }
        return TimeUtils.isBefore(date1, date2);
    }

    /**
     * Scans the adapter for a plan whose length is exactly 36500 days. It returns false when the
     * adapter is null or empty.
     */
    private boolean isForeverVipExit() {

        boolean b = false;

        if (adapter != null && adapter.getItemCount() > 0) {

            for (int i = 0; i < adapter.getItemCount(); i++) {

                if (adapter.getItem(i).getDays() == 36500) {
                    b = true;
                    break;
                }
            }
        }

        return b;
    }

    /**
     * Requests a one-off order and launches the SDK that payType chose at the moment the response
     * arrives.
     */
    private void payConsume(Map<String, Object> payInfo) {
        EventReporter.reportTalkingData("请求订单信息");
        NetWork.requestWithToken("https://api.example/user/UnifiedOrder", JsonUtils.toJson(payInfo), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem response) {
                loadingView.setVisibility(View.GONE);
                try {
                    // An Alipay response is JSON whose "body" field is the order string for
                    // AuthTask. A WeChat response is kept whole, because payWhitWX parses it
                    // itself.
                    if (payType == 1) {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        aliOrderInfo = jsonObject.getString("body");
                        EventReporter.reportTalkingDataParam("唤起支付","支付方式","ALI");
                        payWithAli();
                    } else {
                        wxOrderInfo = response.getData();
                        EventReporter.reportTalkingDataParam("唤起支付","支付方式","WX");
                        payWhitWX();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // An error message of "401" logs the user out. Every failure hides the loading
                // overlay without showing a toast.
                if (e.getMessage().equals(String.valueOf(401)))
                    AccountHelper.logout((ActionCallback) null);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The WeChat-only variant of payConsume, used by submit for production type 3 when payType is
     * WeChat.
     */
    private void payConsumeWx(Map<String, Object> tokens) {
        NetWork.requestWithToken("https://api.example/user/UnifiedOrder", JsonUtils.toJson(tokens), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem response) {
                loadingView.setVisibility(View.GONE);
                wxOrderInfo = response.getData();
                payWhitWX();
            }

            @Override
            public void onFailed(Exception e) {
                if (e.getMessage().equals(String.valueOf(401)))
                    AccountHelper.logout((ActionCallback) null);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests an Alipay agreement. It URL-encodes the "body" field into the sign_params of an
     * alipays deep link and starts it with request code 111. The outcome comes back through the
     * prefs code that iniSubPay reads.
     */
    final void paySubscription(Map<String, Object> payInfo) {
        NetWork.requestWithToken("https://api.example/user/UnifiedOrderSign", JsonUtils.toJson(payInfo), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem response) {
                loadingView.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response.getData());
                    aliOrderInfo = jsonObject.getString("body");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=" + URLEncoder.encode(aliOrderInfo, "UTF-8")));
                    startActivityForResult(intent, 111);
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (e.getMessage().equals(String.valueOf(401)))
                    AccountHelper.logout((ActionCallback) null);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public String wxOrderInfo;

    /**
     * Sends a PayReq to WeChat built from wxOrderInfo. When WeChat is missing, it only reports and
     * returns.
     */
    private void payWhitWX() {

        if (!WechatShare.isWxInstalled()) {
            EventReporter.reportTalkingDataError("唤起微信失败", "未安装微信");
            return;
        }

        if (wxOrderInfo != null) {
            try {

                // The appid comes from the server response and is set and initialised before the
                // request is built, so PayReq.appId matches the order's own account.
                JSONObject payInfo = new JSONObject(wxOrderInfo);
                String appid = payInfo.getString("appid");
                WechatShare.setAppId(appid);
                WechatShare.initWxApi();
                Log.i("=test=", "wx appid: " + WechatShare.getAppId());
                PayReq req = new PayReq();
                req.appId = WechatShare.getAppId();
                req.partnerId = payInfo.getString("partnerid");
                req.prepayId = payInfo.getString("prepayid");
                req.nonceStr = payInfo.getString("noncestr");
                req.timeStamp = payInfo.getString("timestamp");
                req.packageValue = payInfo.getString("package");
                req.sign = payInfo.getString("sign");
                // extData carries the selected plan as JSON. This requires the adapter and
                // repository to be present.
                req.extData = JsonUtils.toJson(presenter.getVipItem(adapter.getSelectedIndex()));
                WechatShare.getWxApi().sendReq(req);
            } catch (JSONException e) {
                EventReporter.reportTalkingDataError("唤起微信失败", e.getMessage());
                e.printStackTrace();
            }
        } else {
            ToastHelper.showToastResource(R.string.payment_wepay_error);
            EventReporter.reportTalkingDataError("唤起微信失败", "参数错误");
        }
    }

    /**
     * AuthTask.authV2 blocks, so it runs on TaskExecutor, and the result Map is sent to mHandler
     * for handling on the main thread.
     */
    private void payWithAli() {

        TaskStatus t = new TaskStatus() {
            @Override
            public void execute() throws Exception {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(PurchaseVipActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(aliOrderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        TaskExecutor.getInstance().submit(t);
    }

    /**
     * Builds the order map from payType and the selected plan id, shows the loading overlay and
     * routes by production type. Every branch must eventually hide the overlay, through a network
     * callback or directly.
     */
    private void submit() {
        PurchaseVipItem purchaseVipItem = presenter.getVipItem(adapter.getSelectedIndex());
        Map<String, Object> payInfo = new HashMap<>();
        payInfo.put("ty", payType);
        payInfo.put("id", purchaseVipItem.getId());
        loadingView.setVisibility(View.VISIBLE);
        // Type 1 is a one-off order and type 2 is always an Alipay agreement. Type 3 is an
        // agreement under Alipay but a one-off WeChat order otherwise. Any other value hides the
        // overlay and shows a payment-error toast.
        switch (purchaseVipItem.getProductionType()) {
            case 1:
                payConsume(payInfo);
                break;
            case 2:
                subscription(payInfo);
                break;
            case 3:
                if (payType == 1) {
                    subscription(payInfo);
                } else {
                    payConsumeWx(payInfo);
                }

                break;
            default:
                loadingView.setVisibility(View.GONE);
                ToastHelper.showToastMessage("支付错误");
                break;
        }
    }


    /**
     * Asks the server whether an agreement already exists and stores the reply in signInfo, which
     * showUnSignDialog and unSign read later. The listener gets 1 for an existing agreement and 0
     * otherwise.
     */
    public void checkIsSigned(final FinishCallbacks.FinishWithResultListener listener) {
        NetWork.requestWithToken("https://api.example/user/AgreementSign", "", new TaskCallback<BaseItem>() {

            @Override
            public void onSuccess(BaseItem response) {

                signInfo = JsonUtils.fromJson(response.getData(), SignInfoItem.class);
                if(signInfo.getExist()){
                    listener.onFinish(1,"exist");
                }else{
                    listener.onFinish(0,"none");
                }
            }

            @Override
            public void onFailed(Exception e) {
                // On failure the listener is never called, so the caller's loading overlay stays
                // visible unless the user is logged out for a 401.
                if (e.getMessage().equals(String.valueOf(401)))
                    AccountHelper.logout((ActionCallback) null);
            }
        });
    }

    /**
     * Returns null when either the adapter or the repository is missing; otherwise it returns the
     * plan at the adapter's selected index.
     */
    public PurchaseVipItem getPurchaseVipItem() {

        if (adapter == null) {
            return null;
        }
        if (presenter == null) {
            return null;
        }
        return presenter.getVipItem(adapter.getSelectedIndex());
    }

    public void initView() {

        tvUserID = findViewById(R.id.tv_vip_Id);
        tvUserName = findViewById(R.id.tv_vip_name);
        tvExpireDate = findViewById(R.id.tv_vip_expire_date);
        text_1 = findViewById(R.id.text_1);
        tvPayNow = findViewById(R.id.tv_purchase_now);
        tvPayNow.setOnClickListener(this);
        tvUserID.setText(String.format(ResourceUtils.getString(R.string.mine_user_info_id), AccountHelper.getCode()));
        tvUserName.setText(String.format(ResourceUtils.getString(R.string.mine_user_info_name), AccountHelper.getUserName()));
        protocol = findViewById(R.id.tv_protocol);
        rule = findViewById(R.id.rule);
        rvRecharge = findViewById(R.id.rv_vip_option);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRecharge.setLayoutManager(layoutManager);
    }


    /**
     * The buy button checks that the adapter exists, checks login, and calls submit only if a plan
     * is selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_purchase_now:
                if (adapter == null) {
                    ToastHelper.showToastResource(R.string.toast_net_not_good);
                    return;
                }
                EventReporter.reportTalkingData("点击-支付按钮");
                // The redirect to login returns before the click event below is reported, so that
                // event counts only attempts by logged-in users.
                if (!AccountHelper.isAccSmsEnabled()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    if (presenter.getVipItem(adapter.getSelectedIndex()) != null) {
                        submit();
                    } else {
                        ToastHelper.showToastMessage(getString(R.string.toast_net_not_good));
                    }
                }
                EventReporter.reportEvent("2010004", "会员页点击立即购买");
                break;
            default:
                break;
        }
    }

    /**
     * Tapping the plan that is already checked does nothing. Any other plan becomes selected and
     * the button label is reset.
     */
    @Override
    public void onClickItem(int position) {
        PurchaseVipItem item = adapter.getItem(position);
        EventReporter.reportEvent("2010003", "点击套餐次数");
        if (!item.isChecked) {
            adapter.setSelectedIndex(position);
            tvPayNow.setText("立即开通");
        }
    }

    /**
     * The order matters here. initView must create rvRecharge before the adapter is attached, and
     * dataBind must run first so that a non-null adapter exists to attach. initV2 then sets
     * vipTime before onResume uses it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_purchase_v2);
        initView();

        presenter = new PurchaseVipRepository();
        dataBind();
        rvRecharge.setAdapter(adapter);

        // The callback rebinds once the plans arrive. discountDialogShow runs right after and sees
        // only the plans the adapter holds at that moment.
        presenter.requestPurchaseVipItems(() -> dataBind());
        discountDialogShow();
        EventReporter.reportTalkingData("进入-会员页");

        initV2();
    }


    /**
     * The null check covers the case where surfaceDestroyed has already released the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }

    /**
     * Each time the screen returns, the user info is refreshed, which may finish the screen if the
     * expiry grew, and any pending WeChat or agreement results are consumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.requestUserInfo(() -> {
            updateUserInfo();
        });

        initWepay();
        iniSubPay();
    }

    /**
     * Inserts the price into a resource format string and halves the size of the single character
     * at index 7. Formatted text shorter than eight characters makes setSpan throw
     * IndexOutOfBoundsException.
     */
    public void setPurchaseButtonText(String price, String requestId) {
        String buttonText = String.format(ResourceUtils.getString(R.string.purchase_pay_now_format), price);
        SpannableString spannableString = new SpannableString(buttonText);
        spannableString.setSpan(
                new RelativeSizeSpan(0.5f),
                7,
                8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        tvPayNow.setText(spannableString);
    }

    /**
     * Maps both day counts to plan labels for the termination message. For example, oldPeriod 30
     * and newDays 365 give the monthly and yearly labels, while a value such as 45 becomes "包45天".
     * Confirming the dialog goes through UnsignConfirmListener with tokenMap.
     */
    public void showUnSignDialog(int oldPeriod, final int newDays, final Map<String, Object> tokenMap) {

        String newUnit, oldUnit;

        switch (oldPeriod) {
            case 7:
                oldUnit = "包周";
                break;
            case 30:
                oldUnit = "包月";
                break;
            case 90:
                oldUnit = "包季";
                break;
            case 180:
                oldUnit = "半年";
                break;
            case 365:
                oldUnit = "包年";
                break;
            default:
                oldUnit = "包" + oldPeriod + "天";
                break;
        }

        switch (newDays) {
            case 7:
                newUnit = "包周";
                break;
            case 30:
                newUnit = "包月";
                break;
            case 90:
                newUnit = "包季";
                break;
            case 180:
                newUnit = "半年";
                break;
            case 365:
                newUnit = "包年";
                break;
            default:
                newUnit = "包" + newDays + "天";
                break;
        }
        // The resource string takes the old label first and the new label second.
        String unsign = String.format(this.getResources().getString(R.string.terminate_contract), oldUnit, newUnit);

        new TerminateDialog(CurrentActivityFinder.getCurrentActivity(), new UnsignConfirmListener(this, tokenMap), unsign).show();
    }

    /**
     * Requires the Alipay app. With no existing agreement, it signs straight away. With an
     * agreement for a different period, it offers cancellation first. With an agreement for the
     * same period, it tells the user the plan is already owned.
     */
    public void subscription(final Map<String, Object> payInfo) {
        if (checkInstall("com.eg.android.AlipayGphone")) {
            checkIsSigned(new FinishCallbacks.FinishWithResultListener() {
                @Override
                public void onFinish(int resultCode, String result) {
                    // When signing goes ahead, the overlay stays visible until paySubscription's
                    // callback hides it.
                    if(resultCode == 0){
                        paySubscription(payInfo);
                    }else{
                        PurchaseVipItem item = presenter.getVipItem(adapter.getSelectedIndex());
                        Log.e("TAG123", "getPayInfo: "+item.getDays() );
                        // Compares the stored agreement period with the selected plan's days. For
                        // example, an existing 30-day agreement and a selected 365-day plan open
                        // the termination dialog.
                        if(signInfo.getPeriod() != item.getDays()){
                            showUnSignDialog(signInfo.getPeriod(), item.getDays(), payInfo);
                        }else{
                            ToastHelper.showToastMessage("你已购买过该套餐！");
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            ToastHelper.showToastMessage("如需使用自动续费功能，请先安装支付宝app");
        }
    }


    /**
     * Cancels the agreement recorded by the last checkIsSigned, so signInfo must already be set.
     * The listener gets 1 only when the server reports error 0.
     */
    public void unSign(final FinishCallbacks.FinishWithResultListener listener) {
        Map<String, Object> tokenMap = new HashMap<>();
        tokenMap.put("externalAgreementNo", signInfo.getExternalAgreementNo());

        NetWork.requestWithToken("https://api.example/user/UserAgreementUnsign", JsonUtils.toJson(tokenMap), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem response) {
                // Marking signInfo as not existing keeps the local copy consistent with the server
                // after the cancellation.
                if (response.getError() == 0) {
                    signInfo.setExist(false);
                    listener.onFinish(1, "success");
                } else {
                    listener.onFinish(0, "fail");
                }
            }

            @Override
            public void onFailed(Exception e) {
                listener.onFinish(0, "fail");
            }
        });
    }

    /**
     * Refreshes the name, ID, VIP icon and expiry text from AccountHelper. Logged-out users see a
     * placeholder name with the ID hidden.
     */
    public void updateUserInfo() {
        if (!AccountHelper.isAccSmsEnabled()) {
            tvUserName.setText("未登录");
            tvUserID.setVisibility(View.INVISIBLE);
        } else {
            tvUserID.setText(String.format(ResourceUtils.getString(R.string.mine_user_info_id), AccountHelper.getCode()));
            tvUserName.setText(String.format(ResourceUtils.getString(R.string.mine_user_info_name), AccountHelper.getUserName()));
            tvUserID.setVisibility(View.VISIBLE);
        }

        ivVipIcon = findViewById(R.id.iv_no_vip_icon);

        if (AccountHelper.isVipActive() && AccountHelper.isAccSmsEnabled()) {

            tvExpireDate.setVisibility(View.VISIBLE);
            long now = System.currentTimeMillis() / 1000;
            // The threshold is 50 × 365 × 86400 seconds. An expiry more than that far from now,
            // say 60 years away, shows the forever label instead of a date.
            long MORE_THAN_50_YEARS = 1576800000;  // 50 years
            long vipExpireTime = AccountHelper.getVipExpireMillis() / 1000;

            if (vipExpireTime - now > MORE_THAN_50_YEARS) {
                tvExpireDate.setText(String.format(ResourceUtils.getString(R.string.vip_expiration_recharged), ResourceUtils.getString(R.string.forever_vip)));
            } else {
                tvExpireDate.setText(String.format(ResourceUtils.getString(R.string.vip_expiration_recharged), AccountHelper.getVipExpireDate()));
            }

            ivVipIcon.setBackgroundResource(R.drawable.vip);
            text_1.setText("已");
            // Once the user is an active VIP, an open discount dialog no longer applies, so it is
            // closed.
            if (vipDiscountDialog != null && vipDiscountDialog.isShowing()) {
                vipDiscountDialog.dismiss();
            }
        } else {

            tvExpireDate.setVisibility(View.VISIBLE);
            tvExpireDate.setText(R.string.purchase_vip_page_not_vip_tip);
        }

        // A later expiry than the snapshot in vipTime means a purchase succeeded by some path, so
        // the screen reports success and closes.
        if (AccountHelper.getVipExpireMillis() > vipTime) {
            LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(VIP_SUCCESS_ACTION));
            setResult(RESULT_OK);
            finish();
        }

    }
}
