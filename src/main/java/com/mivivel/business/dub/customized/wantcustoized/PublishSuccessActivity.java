/*
 * Shows the outcome of a publish-and-pay attempt and, when the order is unpaid, lets the user pay
 * again. onCreate reads type, vpId, price and url from the extras, and type 0 switches the views
 * to the unpaid state, whose button starts continuePay. Paying again runs continuePay, then
 * presenter.unifiedOrder on vpId, then payCallback, which starts either the AuthTask path or the
 * PayReq path. Success on either path ends in paySuccess, which sets type to 1 so the same button
 * then closes the screen. Back, the top-left button and the paid-state button all leave through
 * finishThis.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.AuthTask;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.common.task.TaskStatus;
import com.mivivel.net.NetWork;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.base.FinishCallbacks;
import app.customized.order.CustomOrderManager;
import payment.option.PayResult;
import payment.option.PaymentOption;
import app.dialog.PayDialog;
import app.core.task.TaskExecutor;
import app.util.EventReporter;
import app.util.ExpandableTextUtils;
import app.util.ToastHelper;
import app.util.WechatShare;
import app.resource.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishSuccessActivity extends BaseActivity
{
    /**
     * type 0 means unpaid and any other value paid; vpId is the resource id used for the new
     * unified order.
     */
    public int type, vpId;
    public PayDialog payDialog;
    /**
     * Method type chosen in the PayDialog; in payCallback, 1 selects payAli and any other value
     * payWX.
     */
    public int payType;
    public ImageView ivStatus;
    public CustomOrderManager presenter;
    public String orderInfo, price, picUrl;
    public TextView tvStatus, tvGoInfo;
    public View vBottom;
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Static handle on the live instance, set in onCreate and cleared in onDestroy only if it
     * still points here.
     */
    public static PublishSuccessActivity activity;

    /**
     * Same result handling as the form screen, except that failure only shows a toast and leaves
     * the unpaid state in place; success runs paySuccess.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            if (msg.what == SDK_PAY_FLAG)
            {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                if (TextUtils.equals(resultStatus, "9000"))
                {
                    NetWork.requestUserInfo(null);
                    ToastHelper.showToastResource(R.string.payment_success);
                    paySuccess();
                    EventReporter.reportEvent("2023005", "支付提示页支付成功");
                }
                else
                {
                    EventReporter.reportEvent("2023004", "支付提示页支付失败");
                    ToastHelper.showToastResource(R.string.payment_failed);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_success);
        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);

        activity = this;
        tvStatus = (TextView) findViewById(R.id.tv_pay_status);
        ivStatus = (ImageView) findViewById(R.id.iv_pay_status);
        tvGoInfo = (TextView) findViewById(R.id.tv_go_info);
        vBottom = findViewById(R.id.view_bottom);

        Bundle bundle = getIntent().getExtras();
        // The extras are used without a null check; a missing "type" reads as 0 and selects the
        // unpaid state.
        type = bundle.getInt("type");
        vpId = bundle.getInt("vpId");
        price = bundle.getString("price");
        picUrl = bundle.getString("url");
        if (type == 0)
        {
            setNoPayStatus();
        }
        else
        {
            // For paid results only the title changes; the other views keep what the layout sets.
            setTopTitle(R.string.publish_success_title);
        }

        presenter = new CustomOrderManager();
        tvGoInfo.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (ExpandableTextUtils.isRapidClick())
            {
                return;
            }
            // The button's action follows type, so once paySuccess sets it to 1 the same button
            // closes the screen.
            if (type == 0)
            {
                continuePay();
                EventReporter.reportEvent("2023002", "点击继续支付");
            }
            else
            {
                finishThis();
            }
        }
    };

    private void continuePay()
    {
        payDialog = new PayDialog(this, price);
        payDialog.setOnPayListener(new PayDialog.PayListener()
        {
            @Override
            public void onPay(PaymentOption paymentItem)
            {
                // payType is stored before unifiedOrder because payCallback reads it when the
                // order response arrives.
                payType = paymentItem.getType();
                presenter.unifiedOrder(vpId, payType, payCallback);
            }

            @Override
            public void onClose()
            {
                EventReporter.reportEvent("2023003", "支付提示页支付弹窗点击关闭");
            }
        });
        payDialog.show();
    }

    public FinishCallbacks.FinishListener payCallback = new FinishCallbacks.FinishListener()
    {
        @Override
        public void onFinish()
        {
            // Only presenter is checked here; a null orderInfo ends the attempt without a message.
            if (presenter == null)
            {
                return;
            }

            orderInfo = presenter.getOrderTitle();

            if (orderInfo != null)
            {
                if (payType == 1)
                {
                    payAli();
                }
                else
                {
                    payWX();
                }
            }
        }
    };

    /**
     * Same background call as in PublishCustomizedActivity; the result map is posted to mHandler
     * with what = SDK_PAY_FLAG.
     */
    private void payAli()
    {
        TaskStatus task = new TaskStatus()
        {
            @Override
            public void execute() throws Exception
            {
                // 实例化支付类 监听容器Activity  发起支付参数
                AuthTask alipay = new AuthTask(PublishSuccessActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.authV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        // 放入后台线程执行
        TaskExecutor.getInstance().execute(task);
    }

    private void payWX()
    {
        if (!WechatShare.isWxInstalled())
        {
            return;
        }
        if (orderInfo == null)
        {
            ToastHelper.showToastResource(R.string.payment_wepay_error);
            return;
        }

        WechatShare.initWxApi();

        try
        {
            JSONObject json = new JSONObject(orderInfo);
            WechatShare.setAppId(json.getString("appid"));
            WechatShare.initWxApi();
            Log.i("=test=", "wx appid: " + WechatShare.getAppId());
            PayReq request = new PayReq();
            request.appId = WechatShare.getAppId();
            request.partnerId = json.getString("partnerid");
            request.prepayId = json.getString("prepayid");
            request.nonceStr = json.getString("noncestr");
            request.timeStamp = json.getString("timestamp");
            request.packageValue = json.getString("package");
            request.sign = json.getString("sign");
            JSONObject param = new JSONObject();
            // Marks this request with "wantContinuePay", unlike the form screen's
            // "wantFormPublish".
            param.put("wherePay", "wantContinuePay");
            request.extData = param.toString();
            WechatShare.getWxApi().sendReq(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only 2 counts as success; any other value is reported as failure without changing the views.
     * When either status view is null, both branches are skipped.
     */
    public void wxPayCallback(int type)
    {
        if(ivStatus != null && tvStatus != null)
        {
            if (type == 2)
            {
                paySuccess();
                EventReporter.reportEvent("2023005", "支付提示页支付成功");
            }
            else
            {
                EventReporter.reportEvent("2023004", "支付提示页支付失败");
            }
        }
    }

    /**
     * Closes the PayDialog if it is still showing, then switches to the paid state.
     */
    private void paySuccess()
    {
        if (payDialog != null && payDialog.isShowing())
        {
            payDialog.dismiss();
        }

        type = 1;
        setPayStatus();
    }

    @Override
    public void onLeftClick(View v)
    {
        finishThis();
    }

    @Override
    public void onBackPressed()
    {
        // Back also goes through finishThis, so it sets the same result and reports the same event
        // as the top-left button.
        finishThis();
    }

    @Override
    protected void onDestroy()
    {
        if (activity == this)
        {
            activity = null;
        }
        super.onDestroy();
    }

    private void finishThis()
    {
        // An empty Intent is still non-null data, which makes PublishCustomizedActivity's
        // onActivityResult close that screen as well.
        setResult(RESULT_CANCELED, new Intent());
        finish();
        EventReporter.reportEvent("2023001", "点击返回");
    }

    private void setNoPayStatus()
    {
        setTopTitle(R.string.publish_error_title);

        // Sets the bottom view to 50dp wide in the unpaid state, where setPayStatus uses 133dp;
        // the cast assumes a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vBottom.getLayoutParams();
        layoutParams.width = SizeUtils.dp2px(50.0F);
        vBottom.setLayoutParams(layoutParams);

        tvStatus.setText(ResourceUtils.getString(R.string.publish_pay_canceled));
        tvStatus.setTextColor(getResources().getColor(R.color.fontPayError));
        ivStatus.setImageResource(R.drawable.ic_publish_error);
        tvGoInfo.setText(ResourceUtils.getString(R.string.publish_error_info));
    }

    private void setPayStatus()
    {
        setTopTitle(R.string.publish_success_title);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vBottom.getLayoutParams();
        layoutParams.width = SizeUtils.dp2px(133.0F);
        vBottom.setLayoutParams(layoutParams);

        tvStatus.setText(ResourceUtils.getString(R.string.publish_success));
        tvStatus.setTextColor(getResources().getColor(R.color.fontPaySuccess));
        ivStatus.setImageResource(R.drawable.ic_publish_success);
        tvGoInfo.setText(ResourceUtils.getString(R.string.publish_success_info));
    }
}
