/*
 * Turns WeChat SDK callbacks delivered to this activity into app-side effects of a payment result.
 * onCreate and onNewIntent both hand the intent to the IWXAPI, which calls back into onResp.
 * onResp reads a "wherePay" tag from the response's extData JSON to decide who is told. The
 * lottery flow gets a local broadcast, and the customization screens get wxPayCallback through
 * their static activity fields. The general path records the result in default shared preferences,
 * reports events, and finishes the activity.
 */
package com.brinovel.zyb.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ToastUtils;
import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.customized.wantcustoized.PublishCustomizedActivity;
import com.mivivel.business.dub.customized.wantcustoized.PublishSuccessActivity;
import com.mivivel.business.dub.customized.wantcustoized.WantCustomizedActivity;
import com.mivivel.business.mine.purchasevip.PurchaseVipItem;
import com.mivivel.business.payment.PaymentActivity;
import com.mivivel.net.NetWork;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.constants.AppConstants;
import app.util.EventReporter;
import app.util.ToastHelper;
import app.util.WechatShare;
import app.base.json.JsonUtils;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {


    /**
     * Created in onCreate; onNewIntent relies on it already being set, which holds because
     * onCreate runs before any new intent reaches an existing instance.
     */
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        wxApi = WXAPIFactory.createWXAPI(this, WechatShare.getAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the latest callback when this
        // instance is reused, for example when a second payment returns while it is still on top.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar home button closes the screen without waiting for a payment result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests coming from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.w("TAG", "onPayFinish, errCode = " + resp.errCode);
        // Only responses of type 5 are treated as payment results and cast to PayResp; any other
        // type skips the whole block, so the activity is not finished here.
        if (resp.getType() == 5) {
            final PayResp payResp = (PayResp) resp;
            // extData holds the JSON the app attached when it started the payment; a null parse
            // result leaves wherePay null, so the general path below runs.
            com.alibaba.fastjson.JSONObject ext = JsonUtils.parseObject(payResp.extData);
            String wherePay = ext == null ? null : ext.getString("wherePay");
            // The lottery flow is answered by broadcast alone and returns early, skipping the
            // preference write, event reports and screen callbacks below.
            if (wherePay != null && wherePay.equals("lotteryDollPay")) {
                if (resp.errCode == 0) {
                    ToastHelper.showToastResource(R.string.payment_success);
                    LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(AppConstants.lotteryPaySuccessAction));
                } else {
                    ToastUtils.showShort(R.string.payment_failed);
                    LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(AppConstants.lotteryPayFailedAction));
                }
                finish();
                return;
            }
            int errCode = resp.errCode;
            // errCode 0 is the only value counted as success; every other code goes to the failure
            // branch.
            if (errCode == 0) {
                ToastHelper.showToastResource(R.string.payment_success);
                try {
                    PurchaseVipItem purchaseVipItem = JsonUtils.parseObject(payResp.extData, PurchaseVipItem.class);
                } catch (Throwable t) {

                }
                if (wherePay != null) {
                    // Each customization screen is reached through its static activity field, and
                    // only while that field is non-null; success passes 2 to wxPayCallback,
                    // failure passes 3.
                    if (wherePay.equals("wantPublish") && WantCustomizedActivity.activity != null) {
                        WantCustomizedActivity.activity.wxPayCallback(2);
                    } else if (wherePay.equals("wantFormPublish") && PublishCustomizedActivity.activity != null) {
                        PublishCustomizedActivity.activity.wxPayCallback(2);
                    } else if (wherePay.equals("wantContinuePay") && PublishSuccessActivity.activity != null) {
                        PublishSuccessActivity.activity.wxPayCallback(2);
                    }
                }
                // Success is stored as 1, while failures store the raw nonzero errCode, so readers
                // of wepay_result_code tell the outcomes apart by this value.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 1).apply();
                EventReporter.reportEvent("1001004", "用户支付成功");
                EventReporter.reportAdEvent("1001004", "用户支付成功", null);
                EventReporter.reportTalkingData("微信支付成功");
                finish();
                // Once this screen finishes, an open PaymentActivity is dismissed as well.
                BaseActivity paymentActivity = PaymentActivity.activity;
                if (paymentActivity != null) {
                    paymentActivity.dismiss();
                }
            } else {
                // Failures are reported to the server with the code and error string before the
                // local record and the toast.
                NetWork.reportPayErr(String.valueOf(errCode), resp.errStr, 1);
                EventReporter.reportTalkingDataError("微信支付取消", String.valueOf(resp.errCode));
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", resp.errCode).apply();
                ToastUtils.showShort(R.string.payment_failed);
                if (wherePay != null) {
                    if (wherePay.equals("wantPublish") && WantCustomizedActivity.activity != null) {
                        WantCustomizedActivity.activity.wxPayCallback(3);
                    } else if (wherePay.equals("wantFormPublish") && PublishCustomizedActivity.activity != null) {
                        PublishCustomizedActivity.activity.wxPayCallback(3);
                    } else if (wherePay.equals("wantContinuePay") && PublishSuccessActivity.activity != null) {
                        PublishSuccessActivity.activity.wxPayCallback(3);
                    }
                }
            }
            // Reached after both the success and failure branches of the non-lottery path.
            finish();
        }
    }

}
