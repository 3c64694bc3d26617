/*
 * Runs the checkout screen for a VIP product. It reads the product from the launch extras, builds
 * the list of payment options, shows the price, and on confirm sends the product id and chosen
 * option to the server for an order. One-off orders go to the Alipay SDK or the WeChat SDK.
 * Subscriptions first ask the server whether an agreement is already signed, may offer to end it,
 * and then open the Alipay app through a deep link. Success is sent as a local broadcast of
 * VIP_SUCCESS_ACTION, and result codes kept in shared preferences are read back on every resume.
 * The loading view is shown before each request, so each request callback must hide it again.
 */
package com.mivivel.business.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.ToastUtils;
import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.BaseApplication;
import com.mivivel.base.BaseItem;
import com.mivivel.business.mine.purchasevip.PurchaseVipItem;
import com.mivivel.business.mine.purchasevip.SignInfoItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;
import com.mivivel.data.items.ConfigItem;
import com.mivivel.net.NetWork;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.dialog.CurrentActivityFinder;
import app.base.FinishCallbacks;
import app.account.AccountHelper;
import payment.option.PayResult;
import payment.option.PaymentOption;
import payment.option.SelectablePaymentAdapter;
import app.config.AppConfig;
import app.config.storage.ConfigStorage;
import app.dialog.LoadingDialog;
import app.dialog.PurchaseFailedDialog;
import app.dialog.TerminateDialog;
import app.core.task.TaskExecutor;
import app.util.EventReporter;
import app.util.PrefsStore;
import app.util.ToastHelper;
import app.util.WechatShare;
import app.base.json.JsonUtils;
import app.resource.ResourceUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity implements AdapterView.OnItemClickListener, SelectablePaymentAdapter.OnSelectionChangeListener {
    /**
     * Action name is the app's package name plus ".vipsuccess"; every success path in this class
     * sends it through LocalBroadcastManager, so listeners must register with that manager to
     * receive it.
     */
    public static final String VIP_SUCCESS_ACTION = BaseApplication.getInstance().getBaseContext().getPackageName().concat(".vipsuccess");
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_AUTH_FLAG = 2;
    public static final String RSA_PRIVATE = "123";
    public static final String RSA2_PRIVATE = "123";
    public static final String PID = "";
    public static final String APPID = "";
    public static final String TARGET_ID = "";
    /**
     * Static handle to the live instance; onCreate sets it, and onDestroy clears it only while it
     * still points at the instance being destroyed.
     */
    public static PaymentActivity activity = null;
    public int paymentId;
    public double price;
    public String unitStr;
    public String unitSymbolStr;
    public String nameStr;
    /**
     * Product kind read from the extras: 1 is a one-off purchase, 2 a subscription, and 3 a
     * subscription when Alipay is picked or a one-off WeChat order otherwise. It also decides
     * which options are offered and which price is shown.
     */
    public int productionType = 1;
    /**
     * VIP expiry in milliseconds at launch. After the subscription deep link returns, a later
     * expiry on the account is taken as proof of payment.
     */
    public long vipTime = 0;
    public SelectablePaymentAdapter adapter;
    public View loadingView;
    public TextView priceTextView;
    public TextView originalPrice;
    /**
     * Order string taken from the server's "body" field, passed to the Alipay SDK or URL-encoded
     * into the subscription deep link.
     */
    public String aliOrderInfo;
    /**
     * Raw JSON of a WeChat order. payWhitWX reads the signing fields from it, and initWepay reads
     * appid and partnerid from it after a failure.
     */
    public String wxOrderInfo;
    /**
     * Time of the last accepted confirm tap, used to drop taps that come within 1500 ms of it.
     */
    public long lastClick = 0;
    public LoadingDialog loadingDialog;
    /**
     * Main-looper handler used only to delay the subscription status check after returning from
     * the Alipay app.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Agreement state from the last checkIsSigned reply. unSign reads its agreement number, and
     * subscription compares its period with the product's days.
     */
    public SignInfoItem signInfo;

    public PurchaseVipItem payItem;
    public ArrayList<String> paymentList;

    /**
     * Starts with a single option of type 1 so the field is never null; initPaymentList replaces
     * it with the list built from the extras or the config.
     */
    public ArrayList<PaymentOption> paymentItems = new ArrayList<PaymentOption>() {
        {
            add(new PaymentOption(1));
        }
    };

    /**
     * Walks the full list of installed packages and returns true only on an exact package-name
     * match.
     */
    private Boolean checkInstall(String packageName) {
        PackageManager manager = getApplicationContext().getPackageManager();
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        for (PackageInfo info : installedPackages) {
            if (info.packageName.equals(packageName)) return true;
        }
        return false;
    }

    /**
     * Builds the order request with "ty" set to the checked option type and "id" to the product
     * id, shows the loading view, then routes by productionType. For an unknown type the loading
     * view is hidden again here, because no request callback will do it.
     */
    private void getPayInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("ty", adapter.getCheckedType());
        map.put("id", paymentId);
        loadingView.setVisibility(View.VISIBLE);

        // Example: productionType 3 with option type 1 goes to subscription, and with option type
        // 0 to payConsumeWx.
        switch (productionType) {
            case 1:
                payConsume(map);
                break;
            case 2:
                subscription(map);
                break;

            case 3:
                if (adapter.getCheckedType() == 1) {
                    subscription(map); // 支付宝
                } else {
                    payConsumeWx(map); // 微信
                }
                break;

            default:
                loadingView.setVisibility(View.GONE);
                ToastHelper.showCustomToast("支付错误");
                break;
        }
    }

    /**
     * The agreement check runs only when the Alipay app is installed, since the subscription is
     * signed in that app. In the check's callback, 0 means no agreement, so the order is placed.
     * Any other code means one exists: if its period differs from the product the user is offered
     * to end it, otherwise they are told it is already bought.
     */
    public void subscription(Map<String, Object> c) {
        // 判断是否安装了支付宝
        boolean installAlipay = checkInstall("com.eg.android.AlipayGphone");
        if (installAlipay) {
            checkIsSigned(new FinishCallbacks.FinishWithResultListener() {
                @Override
                public void onFinish(int resultCode, String result) {
                    if (resultCode == 0) {
                        paySubscription(c);
                    } else {
                        Log.e("TAG123", "getPayInfo: " + payItem.getDays());
                        // Example: a signed 30-day agreement with a 365-day product opens the
                        // termination dialog, while a signed 30-day agreement with a 30-day
                        // product only shows the toast.
                        if (signInfo.getPeriod() != payItem.getDays()) {
                            showUnSignDialog(signInfo.getPeriod(), payItem.getDays(), c);
                        } else {
                            ToastHelper.showCustomToast("你已购买过该套餐！");
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            ToastHelper.showCustomToast("如需使用自动续费功能，请先安装支付宝app");
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns both day counts into labels and formats them into the terminate_contract text, current
     * plan first. 7, 30, 90, 180 and 365 days get week, month, quarter, half-year and year labels,
     * and any other count, such as 45, gets a per-day label. The dialog opens on whichever
     * activity CurrentActivityFinder reports and passes the order map to TerminateDoneListener, so
     * the order can be placed once the agreement ends.
     */
    public void showUnSignDialog(int currentPeriod, int newDays, Map<String, Object> map) {
        String current = "";
        String newP = "";
        switch (currentPeriod) {
            case 7: {
                current = "包周";
                break;
            }
            case 30: {
                current = "包月";
                break;
            }
            case 90: {
                current = "包季";
                break;
            }
            case 180: {
                current = "半年";
                break;
            }
            case 365: {
                current = "包年";
                break;
            }
            default:
                current = "包" + currentPeriod + "天";
        }

        switch (newDays) {
            case 7: {
                newP = "包周";
                break;
            }
            case 30: {
                newP = "包月";
                break;
            }
            case 90: {
                newP = "包季";
                break;
            }
            case 180: {
                newP = "半年";
                break;
            }
            case 365: {
                newP = "包年";
                break;
            }
            default:
                newP = "包" + newDays + "天";
        }

        String msg = String.format(getResources().getString(R.string.terminate_contract), current, newP);

        new TerminateDialog(CurrentActivityFinder.getCurrentActivity(),new TerminateDoneListener(this,map),msg).show();
    }

    /**
     * Asks the server to cancel the agreement named in signInfo, so checkIsSigned must have filled
     * signInfo first. The codes are the reverse of checkIsSigned: 1 means cancelled, and 0 covers
     * both a server error and a failed request. On success signInfo is marked as no longer
     * existing.
     */
    public void unSign(FinishCallbacks.FinishWithResultListener callback) {
        Map map = new HashMap();
        map.put("externalAgreementNo", signInfo.getExternalAgreementNo());
        NetWork.requestWithToken("https://api.payments.example/user/UserAgreementUnsign", JsonUtils.toJson(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem item) {
                if (item.getError() == 0) {
                    signInfo.setExist(false);
                    callback.onFinish(1, "success");
                } else {
                    callback.onFinish(0, "fail");
                }
            }

            @Override
            public void onFailed(Exception e) {
                callback.onFinish(0, "fail");
            }
        });
    }

    /**
     * Places a subscription order. The reply data must be JSON with a "body" field, which is
     * URL-encoded as UTF-8 into the sign_params of the Alipay deep link. Request code 111 ties the
     * return to onActivityResult, where the outcome is judged by the account's VIP expiry and not
     * by any result data.
     */
    final void paySubscription(Map<String, Object> map) {
        NetWork.requestWithToken("https://api.payments.example/user/UnifiedOrderSign", JsonUtils.toJson(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem item) {
                loadingView.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(item.getData());
                    aliOrderInfo = jsonObject.getString("body");
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params="
                                    + URLEncoder.encode(aliOrderInfo, "UTF-8")));
                    startActivityForResult(intent, 111);
                } catch (JSONException | UnsupportedEncodingException jsonException) {
                    jsonException.printStackTrace();
                    ToastUtils.showShort(R.string.payment_failed);
                }
            }

            @Override
            public void onFailed(Exception e) {
                String message = e.getMessage();
                // A failure whose message is exactly "401" logs the user out; any other failure
                // only hides the loading view.
                if (message.equals(String.valueOf(401))) {
                    AccountHelper.logout(null);
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the current agreement and stores it in signInfo before calling back with 1 when one
     * exists and 0 when none does. On failure the callback is not called, so this method hides the
     * loading view itself.
     */
    public void checkIsSigned(FinishCallbacks.FinishWithResultListener callback) {
        NetWork.requestWithToken("https://api.payments.example/user/AgreementSign", "", new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem item) {
                signInfo = JsonUtils.fromJson(item.getData(), SignInfoItem.class);

                if (signInfo.getExist()) {
                    // is signed
                    callback.onFinish(1, "exist");
                } else {
                    // not signed
                    callback.onFinish(0, "none");
                }
            }

            @Override
            public void onFailed(Exception e) {
                loadingView.setVisibility(View.GONE);
                if (e.getMessage().equals(String.valueOf(401))) {
                    AccountHelper.logout(null);
                }
            }
        });
    }

    /**
     * Builds the option list from the "payment" extra when it has entries, and otherwise from the
     * comma-separated payment type in AppConfig. Option 0 is left out for productionType 2 in both
     * branches. The two sources use opposite codes: in the extra "1" gives option 1, while in the
     * config "0" gives option 1 and "1" gives option 0.
     */
    private ArrayList<PaymentOption> getPaymentItems() {
        ArrayList<PaymentOption> payItems = new ArrayList<>();

        if (paymentList != null && paymentList.size() > 0) {
            for (String type : paymentList) {
                if (type.equals("1")) {
                    payItems.add(new PaymentOption(1));
                } else if (type.equals("0") && productionType != 2) {
                    payItems.add(new PaymentOption(0));
                }
            }
        } else {
            String type = AppConfig.getInstance().getPaymentType();
            if (type == null || type.isEmpty()) {
                // When no config type is known, an empty list is returned for now and the config
                // is fetched. On success the config is saved and applied, then initPaymentList
                // runs again to build the list from it. A failed request closes the screen.
                loadingView.setVisibility(View.VISIBLE);
                //当默认支付方式为空时，接口获取最新config
                NetWork.getConfig(new TaskCallback<BaseItem>() {
                    @Override
                    public void onSuccess(BaseItem item) {
                        loadingView.setVisibility(View.GONE);
                        ConfigItem configItem = JsonUtils.fromJson(item.getData(), ConfigItem.class);
                        ConfigStorage.saveConfig(configItem);
                        // A reply without config data ends like a failed request.
                        if (configItem == null) {
                            ToastUtils.showShort(R.string.payment_failed);
                            finish();
                            return;
                        }
                        AppConfig.getInstance().setConfigItem(configItem);
                        try {
                            // The ad channel is stored as an int; a value that is not a number is
                            // skipped, and the list setup still goes on.
                            PrefsStore.putInt("ad", "at", Integer.parseInt(configItem.getAdChannel()));
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                        initPaymentList();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        loadingView.setVisibility(View.GONE);
                        ToastUtils.showShort(R.string.payment_failed);
                        finish();
                    }
                });
            } else {
                // Example: config "0,1" with productionType 1 gives options 1 then 0; with
                // productionType 2 it gives only option 1.
                String[] paymentTypes = type.split(",");
                for (String paymentType : paymentTypes) {
                    if (paymentType.equals("0")) {
                        payItems.add(new PaymentOption(1));
                    } else if (paymentType.equals("1") && productionType != 2) {
                        payItems.add(new PaymentOption(0));
                    }
                }
            }
        }

        return payItems;
    }

    /**
     * Acts on the subscription result code kept in shared preferences. -1 offers the retry dialog
     * when the config enables it, 1 broadcasts success and finishes with RESULT_OK, and any other
     * value does nothing. Each handled code is reset to 0 so it is not acted on again at the next
     * resume.
     */
    private void iniSubPay() {
        int resultCode = PreferenceManager.getDefaultSharedPreferences(this).getInt("subpay_result_code", 0);

        if (resultCode == -1) {
            if (AppConfig.getInstance().isPurchaseFailDialogEnabled()) {
                new PurchaseFailedDialog(this, new PurchaseFailedDialog.PurchaseFailedListener() {
                    @Override
                    public void onDone() {
                        EventReporter.reportTalkingData("点击-继续支付");
                        submit();
                    }
                }).show();
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("subpay_result_code", 0).apply();
        } else if (resultCode == 1) {
            LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(VIP_SUCCESS_ACTION));
            setResult(RESULT_OK);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("subpay_result_code", 0).apply();
            finish();
        }
    }

    /**
     * Replaces the option list and creates the adapter on first use; later calls only notify the
     * existing adapter. It then selects the first option, binds the list view and shows the price
     * for that option. Nothing happens while the list is empty, as it is while the config is still
     * being fetched.
     */
    private void initPaymentList() {
        paymentItems = getPaymentItems();
        if (paymentItems.size() > 0) {
            if (adapter == null) {
                adapter = new SelectablePaymentAdapter(paymentItems, R.layout.item_payment_list, payItem.getProductionType(), payItem.getInstruction(), this);
            } else {
                adapter.notifyDataSetChanged();
            }

            adapter.selectPosition(0);

            ListView listView = findViewById(R.id.lv_payment);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            // When the product is not a one-off and the first option is type 1, the full price is
            // shown struck through and a renewal price takes its place. The first renewal cost is
            // used unless it is empty, in which case the regular renewal cost is used. Example:
            // price 30 with renewCostFirst "18" shows 30 struck through and 18 as the price;
            // renewCostFirst "" with renewCost "25" shows 25.
            if (productionType != 1 && paymentItems.get(0).getType() == 1) {
                originalPrice.setVisibility(View.VISIBLE);
                originalPrice.setText(unitSymbolStr + String.format(ResourceUtils.getString(R.string.keep_decimal_2), price));
                originalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                if (payItem.getRenewCostFirst().isEmpty()) {
                    priceTextView.setText(String.format(ResourceUtils.getString(R.string.keep_decimal_2), Double.parseDouble(payItem.getRenewCost())));
                } else {
                    priceTextView.setText(String.format(ResourceUtils.getString(R.string.keep_decimal_2), Double.parseDouble(payItem.getRenewCostFirst())));
                }
            } else {
                originalPrice.setVisibility(View.INVISIBLE);
                priceTextView.setText(String.format(ResourceUtils.getString(R.string.keep_decimal_2), price));
            }
        }
    }

    /**
     * Acts on the WeChat result code kept in shared preferences. 1 resets it, broadcasts success
     * and finishes. Any other non-zero code resets it and offers the retry dialog when enabled,
     * and -1 also reports the order's appid and partnerid and clears the stored WeChat order. 0
     * does nothing.
     */
    private void initWepay() {
        int resultCode = PreferenceManager.getDefaultSharedPreferences(this).getInt("wepay_result_code", 0);

        if (resultCode == 1) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
            LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(VIP_SUCCESS_ACTION));
            finish();
        } else if (resultCode != 0) {
            if (resultCode == -1) {
                try {
                    JSONObject jsonObject = new JSONObject(wxOrderInfo);
                    EventReporter.reportPayMonitor(jsonObject.getString("appid"), jsonObject.getString("partnerid"), "签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                wxOrderInfo = "";
            }

            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();

            if (AppConfig.getInstance().isPurchaseFailDialogEnabled()) {
                new PurchaseFailedDialog(this, new PurchaseFailedDialog.PurchaseFailedListener() {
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
     * Shared entry point for the confirm button and every retry dialog; each call places a fresh
     * order through getPayInfo.
     */
    private void submit() {
        getPayInfo();
    }

    /**
     * Requests a one-off order. The reply is read according to the option checked when it arrives:
     * type 1 expects JSON with a "body" order string for Alipay, and any other type keeps the
     * whole data as the WeChat order. A JSON error only shows the failure toast.
     */
    private void payConsume(Map<String, Object> map) {
        EventReporter.reportTalkingData("请求订单信息");
        NetWork.requestWithToken("https://api.payments.example/user/UnifiedOrder", JsonUtils.toJson(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem item) {
                loadingView.setVisibility(View.GONE);
                try {
                    if (adapter.getCheckedType() == 1) {
                        JSONObject jsonObject = new JSONObject(item.getData());
                        aliOrderInfo = jsonObject.getString("body");
                        EventReporter.reportTalkingDataParam("唤起支付", "支付方式", "ALI");
                        payWithAli();
                    } else {
                        wxOrderInfo = item.getData();
                        EventReporter.reportTalkingDataParam("唤起支付", "支付方式", "WX");
                        payWhitWX();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(R.string.payment_failed);
                }
            }

            @Override
            public void onFailed(Exception e) {
                String message = e.getMessage();
                if (message.equals(String.valueOf(401))) {
                    AccountHelper.logout(null);
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * WeChat order used for productionType 3. Unlike payConsume, it passes the reply straight to
     * payWhitWX without checking the selected option.
     */
    private void payConsumeWx(Map<String, Object> map) {
        NetWork.requestWithToken("https://api.payments.example/user/UnifiedOrder", JsonUtils.toJson(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem item) {
                loadingView.setVisibility(View.GONE);
                wxOrderInfo = item.getData();
                payWhitWX();
            }

            @Override
            public void onFailed(Exception e) {
                String message = e.getMessage();
                if (message.equals(String.valueOf(401))) {
                    AccountHelper.logout(null);
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stops and reports the reason if WeChat is not installed or no order is stored. The app id
     * from the order is set and the API initialised before the request is built, because the
     * request takes its appId from WechatShare. extData carries the product as JSON, and a missing
     * field aborts the call and is reported.
     */
    private void payWhitWX() {
        if (!WechatShare.isWxInstalled()) {
            EventReporter.reportTalkingDataError("唤起微信失败", "未安装微信");
            return;
        }

        if (wxOrderInfo == null) {
            ToastHelper.showToastResource(R.string.payment_wepay_error);
            EventReporter.reportTalkingDataError("唤起微信失败", "参数错误");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(wxOrderInfo);
            WechatShare.setAppId(jsonObject.getString("appid"));
            WechatShare.initWxApi();
            Log.i("=test=", "wx appid: " + WechatShare.getAppId());

            PayReq req = new PayReq();
            req.appId = WechatShare.getAppId();
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.packageValue = jsonObject.getString("package");
            req.sign = jsonObject.getString("sign");
            req.extData = JsonUtils.toJson(payItem);

            WechatShare.getWxApi().sendReq(req);
        } catch (JSONException e1) {
            EventReporter.reportTalkingDataError("唤起微信失败", e1.getMessage());
            e1.printStackTrace();
        }
    }

    /**
     * Runs the SDK call as a task on TaskExecutor and sends its result map to mHandler under
     * SDK_PAY_FLAG, so the outcome is handled in handleMessage and not inside the task.
     */
    private void payWithAli() {
        TaskStatus task = new TaskStatus() {
            @Override
            public void execute() throws Exception {
                Map<String, String> result = new AuthTask(PaymentActivity.this).authV2(aliOrderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the activity. Only SDK_PAY_FLAG messages are acted on; all others are ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getMemo();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the user info is refreshed, success is broadcast and the
                        // screen closes.
                        NetWork.requestUserInfo(null);
                        ToastHelper.showToastResource(R.string.payment_success);
                        LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(VIP_SUCCESS_ACTION));
                        EventReporter.reportEvent("1001004", "用户支付成功");
                        EventReporter.reportAdEvent("1001004", "用户支付成功", null);
                        EventReporter.reportTalkingData("支付宝-支付成功");
                        finish();
                    } else {
                        // Any other status is reported together with its memo and channel code 2.
                        // The retry dialog is then posted to the UI thread when enabled, and the
                        // failure toast is shown.
                        EventReporter.reportTalkingDataError("支付宝支付取消", resultStatus);
                        NetWork.reportPayErr(resultStatus, resultInfo, 2);

                        if (AppConfig.getInstance().isPurchaseFailDialogEnabled()) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new PurchaseFailedDialog(PaymentActivity.this, new PurchaseFailedDialog.PurchaseFailedListener() {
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
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setStatusBarWithColor(R.color.colorPaymentBackground);
        // Both stored result codes are cleared first, so onResume acts only on results produced
        // during this visit.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("subpay_result_code", 0).apply();
        activity = this;

        Intent intent = getIntent();
        // A launch that carries a data URI is treated as a completed payment and finishes at once.
        if (intent.getDataString() != null) {
            LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(VIP_SUCCESS_ACTION));
            setResult(RESULT_OK);
            finish();
            return;
        }

        // Price and renewal costs arrive as strings, while id, productionType, days and viptime
        // arrive as boxed numbers that are cast directly.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String pr = (String) bundle.get("price");
            if (pr != null) {
                price = Double.parseDouble(pr);
            }
            unitStr = (String) bundle.get("unit");
            unitSymbolStr = (String) bundle.get("symbol");
            paymentId = (int) bundle.get("id");
            nameStr = (String) bundle.get("name");
            productionType = (int) bundle.get("productionType");
            payItem = new PurchaseVipItem(unitSymbolStr, paymentId, nameStr, pr, productionType);
            paymentList = bundle.getStringArrayList("payment");

            payItem.setRenewCostFirst((String) bundle.get("renewCostFirst"));
            payItem.setRenewCost((String) bundle.get("renewcost"));
            payItem.setInstruction((String) bundle.get("instruction"));
            payItem.setDays((int) bundle.get("days"));

            vipTime = (long) bundle.get("viptime");
        }

        ((TextView) findViewById(R.id.tv_recharge_type)).setText(nameStr);
        ((TextView) findViewById(R.id.tv_symbol)).setText(unitSymbolStr);
        priceTextView = findViewById(R.id.tv_price);
        originalPrice = findViewById(R.id.tv_original_price);
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);

        findViewById(R.id.ib_back).setOnClickListener(view -> finish());
        findViewById(R.id.rcb_pay).setOnClickListener(view -> {
            // Taps within 1500 ms of the last accepted tap are dropped. Example: after a tap
            // accepted at 10000 ms, a tap at 11000 ms is ignored and one at 11600 ms places an
            // order. The first tap always passes because lastClick starts at 0.
            if (System.currentTimeMillis() - lastClick > 1500) {
                lastClick = System.currentTimeMillis();
                submit();
                EventReporter.reportTalkingDataParam("点击-确认支付按钮-发起订单", "套餐类型", Integer.toString(productionType));
            }
        });

        initPaymentList();
        EventReporter.reportTalkingData("进入支付订单页面");
    }

    /**
     * Selects the tapped option and refreshes the price with the same rule as initPaymentList,
     * using the tapped option's type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.selectPosition(position);
        if (productionType != 1 && paymentItems.get(position).getType() == 1) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(unitSymbolStr + String.format(ResourceUtils.getString(R.string.keep_decimal_2), price));
            originalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            if (payItem.getRenewCostFirst().isEmpty()) {
                priceTextView.setText(String.format(ResourceUtils.getString(R.string.keep_decimal_2), Double.parseDouble(payItem.getRenewCost())));
            } else {
                priceTextView.setText(String.format(ResourceUtils.getString(R.string.keep_decimal_2), Double.parseDouble(payItem.getRenewCostFirst())));
            }
        } else {
            originalPrice.setVisibility(View.INVISIBLE);
            priceTextView.setText(String.format(ResourceUtils.getString(R.string.keep_decimal_2), price));
        }
    }

    /**
     * Selection-change callback from SelectablePaymentAdapter; it applies the same price rule to
     * the adapter's selected item.
     */
    @Override
    public void change() {
        if (productionType != 1 && adapter.getSelectedItem().getType() == 1) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(unitSymbolStr + String.format(ResourceUtils.getString(R.string.keep_decimal_2), price));
            originalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            if (payItem.getRenewCostFirst().isEmpty()) {
                priceTextView.setText(String.format(ResourceUtils.getString(R.string.keep_decimal_2), Double.parseDouble(payItem.getRenewCost())));
            } else {
                priceTextView.setText(String.format(ResourceUtils.getString(R.string.keep_decimal_2), Double.parseDouble(payItem.getRenewCostFirst())));
            }
        } else {
            originalPrice.setVisibility(View.INVISIBLE);
            priceTextView.setText(String.format(ResourceUtils.getString(R.string.keep_decimal_2), price));
        }
    }

    /**
     * Checks the stored WeChat result first and then the subscription result each time the screen
     * comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        initWepay();
        iniSubPay();
    }

    @Override
    public void onStart() {
        isBackground = false;
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The handle is cleared only while it still points here, so destroying an older instance
        // does not drop a newer one.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the deep link returns, a loading dialog is shown and the user info is requested
        // 500 ms later; updateUserInfo then decides the outcome.
        if (requestCode == 111) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 查询订阅的状态
                    NetWork.requestUserInfo(() -> updateUserInfo());
                }
            }, 500);
        }
    }

    /**
     * Compares the account's VIP expiry with the one read at launch. A later expiry means the
     * subscription went through, so success is broadcast and the screen finishes with RESULT_OK;
     * otherwise the retry dialog is offered when enabled. It dismisses the loading dialog that
     * onActivityResult created, so that dialog must exist before this runs.
     */
    public void updateUserInfo() {
        long q = AccountHelper.getVipExpireMillis();
        loadingDialog.dismiss();
        if (q > vipTime) {
            LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(VIP_SUCCESS_ACTION));
            setResult(RESULT_OK);
            finish();
        } else if (AppConfig.getInstance().isPurchaseFailDialogEnabled()) {
            new PurchaseFailedDialog(this, new PurchaseFailedDialog.PurchaseFailedListener() {
                @Override
                public void onDone() {
                    EventReporter.reportTalkingData("点击-继续支付");
                    submit();
                }
            }).show();
        }
    }
}
