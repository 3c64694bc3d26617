/*
 * Lets the user edit a dubbing order's requirement text and price, publish it, pay for it, and
 * then move on to a result screen. onCreate loads the order from the "item" extra. confirmForm
 * validates the form and opens a PayDialog, and the user's choice starts a chain of presenter
 * callbacks: publishOrder, then createOrderCallback, which uploads the order image, then
 * uploadFileCallback, which requests a unified order, then payCallback, which starts one of two
 * payment paths. Both paths end in toPublishStatus, which opens PublishSuccessActivity for a
 * result. The callbacks pass state through the paymentItem, resourceItem, orderItem and orderInfo
 * fields, so each field must be set before the next step reads it.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.AuthTask;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.business.dub.DubResourceItem;
import com.mivivel.common.task.TaskStatus;
import com.mivivel.net.NetWork;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.base.FinishCallbacks;
import app.customized.order.CustomOrderManager;
import payment.option.PayResult;
import payment.option.PaymentOption;
import app.dialog.ConfirmDialog2;
import app.dialog.LoadingDialog;
import app.dialog.PayDialog;
import app.core.task.TaskExecutor;
import app.util.EventReporter;
import app.util.ExpandableTextUtils;
import app.util.ToastHelper;
import app.util.WechatShare;
import app.resource.ResourceUtils;
import app.base.json.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishCustomizedActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Payment method picked in the PayDialog; set in onPay and read by the later callbacks, which
     * return early while it is null.
     */
    public PaymentOption paymentItem;
    public TextView tvLimit, tvName;
    public EditText etRequire, etPrice;
    /**
     * Payment parameters from presenter.getOrderTitle(); passed unchanged to the AuthTask path, or
     * parsed as JSON on the PayReq path.
     */
    public String orderInfo;

    public static final int SDK_PAY_FLAG = 1; // 阿里支付标志位
    /**
     * Request code used to open PublishSuccessActivity; onActivityResult acts only on this code.
     */
    public static final int CONFIRM_PUBLISH_CUSTOMIZED = 1702;

    public LoadingDialog loadingDialog;
    public TextView tvConfirmPublish;
    public DubOrderItem orderItem;
    /**
     * Resource created by publishOrder; its id keys the upload, the unified order and the vpId
     * sent to the result screen.
     */
    public DubResourceItem resourceItem;
    public CustomOrderManager presenter;
    /**
     * Static handle on the live instance, set in onCreate and cleared in onDestroy only if no
     * newer instance has replaced it.
     */
    public static PublishCustomizedActivity activity;

    /**
     * Runs on the main thread and receives the result map that payAli's background task posts with
     * what = SDK_PAY_FLAG. Only the status string "9000" counts as success; every other status,
     * including null, takes the failure path and opens the result screen with type 0.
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
                    // Refreshes user info after a successful payment; null means no completion
                    // callback is passed.
                    NetWork.requestUserInfo(null);
                    ToastHelper.showToastResource(R.string.payment_success);
                    toPublishStatus(1);
                    EventReporter.reportEvent("2022010", "填写表单页支付成功");
                }
                else
                {
                    EventReporter.reportEvent("2022009", "填写表单页支付失败");
                    toPublishStatus(0);
                    ToastHelper.showToastResource(R.string.payment_failed);
                }
            }
        }
    };

    /**
     * Runs after publishOrder, checking three branches in order: a returned resource wins over a
     * name conflict, and if neither holds and errorMessage is empty, nothing further happens.
     */
    public FinishCallbacks.FinishListener createOrderCallback = new FinishCallbacks.FinishListener()
    {
        @Override
        public void onFinish()
        {
            if (paymentItem == null || presenter == null || orderItem == null)
            {
                return;
            }

            resourceItem = presenter.getPublishedResource();
            if (resourceItem != null)
            {
                // Uploads the order image for the new resource, passing its id in both id
                // positions; the loading dialog stays open until uploadFileCallback runs.
                presenter.uploadFile(resourceItem.id, resourceItem.id, 1, orderItem.orderImgUrl, uploadFileCallback);
            }
            else if (presenter.isNameConflict())
            {
                if (loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }

                // On a name conflict, the edited requirement and price go back to the caller under
                // "require" and "price" with RESULT_CANCELED, and this screen closes.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("require", etRequire.getText().toString());
                bundle.putString("price", etPrice.getText().toString());
                intent.putExtras(bundle);

                setResult(RESULT_CANCELED, intent);
                finish();
            }
            else if (!presenter.errorMessage.isEmpty())
            {
                if (loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
                ToastHelper.showCustomToast(presenter.errorMessage);
            }
        }
    };
    public FinishCallbacks.FinishListener uploadFileCallback = new FinishCallbacks.FinishListener()
    {
        @Override
        public void onFinish()
        {
            // Relies on resourceItem and paymentItem set by the earlier steps; the order request
            // is sent before the loading dialog is dismissed.
            presenter.unifiedOrder(resourceItem.id, paymentItem.getType(), payCallback);

            // 隐藏上传进度视图
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
        }
    };
    /**
     * Runs after unifiedOrder; type 1 takes the AuthTask path and every other type the PayReq
     * path, while a null orderInfo stops the flow with no message.
     */
    public FinishCallbacks.FinishListener payCallback = new FinishCallbacks.FinishListener()
    {
        @Override
        public void onFinish()
        {
            if (paymentItem == null || presenter == null)
            {
                return;
            }

            orderInfo = presenter.getOrderTitle();

            if (orderInfo != null)
            {
                if (paymentItem.getType() == 1)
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_customized);
        Bundle bundle = getIntent().getExtras();

        activity = this;

        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.publish_customized_title);

        presenter = new CustomOrderManager();
        etRequire = (EditText) findViewById(R.id.et_publish_require);
        etPrice = (EditText) findViewById(R.id.et_publish_price);
        tvLimit = (TextView) findViewById(R.id.tv_publish_require_limit);
        // The counter starts at 0; setting etRequire's text below fires requireWatcher, which
        // replaces it with the real length.
        tvLimit.setText(String.format(ResourceUtils.getString(R.string.publish_require_limit_count), 0));

        // The watchers are attached before the saved order text is set, so the price cap and
        // length limit also apply to the loaded values.
        etPrice.addTextChangedListener(priceWatcher);
        etRequire.addTextChangedListener(requireWatcher);

        tvConfirmPublish = (TextView) findViewById(R.id.tv_confirm_publish);
        tvName = (TextView) findViewById(R.id.tv_package_name);
        // The extras and the "item" JSON are used without null checks, so this screen must be
        // started with an order item.
        orderItem = JsonUtils.fromJson(bundle.getString("item"), DubOrderItem.class);
        etRequire.setText(orderItem.orderRequire);
        etPrice.setText(orderItem.orderPrice);

        // Puts orderIxriLio into a format string and renders the result as HTML.
        tvName.setText(Html.fromHtml(String.format(ResourceUtils.getString(
                R.string.format_publish_ixrilio_name), orderItem.orderIxriLio)));

        tvConfirmPublish.setOnClickListener(this::onClick);
    }

    public TextWatcher priceWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (s.length() > 0)
            {
                // Example: typing a digit that makes "123456" parses to 123456, which is over the
                // cap, so the text becomes "100000" with the cursor at its end, index 6. setText
                // fires this watcher again, 100000 passes the check, and the loop stops.
                int price = Integer.parseInt(s.toString());
                if (price > 100000)
                {
                    etPrice.setText("100000");
                    etPrice.setSelection(6);
                }
            }
        }
    };

    public TextWatcher requireWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Example: with the cursor at the end of 1003 characters, the delete removes indexes
            // 1000 to 1003, leaving exactly 1000.
            if (s.length() > 0)
            {
                // Above 1000 characters the overflow just before the cursor is removed in one
                // delete, which undoes the last typed or pasted characters. The delete runs this
                // watcher again with the shorter text.
                if (s.length() > 1000)
                {
                    // 超出字数限制时删除光标前的字符
                    s.delete(Math.max(0, etRequire.getSelectionStart() - (s.length() - 1000)), etRequire.getSelectionEnd());
                }
            }
            // Runs on every change, including the nested call after a delete; since s is the same
            // Editable, this outer call also shows the shortened length.
            String limit = String.format(ResourceUtils.getString(R.string.publish_require_limit_count), s.length());
            tvLimit.setText(limit);
        }
    };

    @Override
    public void onClick(View v)
    {
        if (v == null)
            return;

        // Taps arriving inside the rapid-click window are dropped, so a double tap does not open
        // two pay dialogs.
        if (ExpandableTextUtils.isRapidClick())
            return;
        if (v.getId() == R.id.tv_confirm_publish)
        {
            confirmForm();
            EventReporter.reportEvent("2022007", "点击确认发布");
        }
    }

    @Override
    public void onLeftClick(View v)
    {
        finish();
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

    /**
     * Checks run in order: both fields non-empty, then price within 1..100000, then an order with
     * voice title items. The PayDialog opens with the price text only when all three pass.
     */
    private void confirmForm()
    {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
        if (etRequire.getText().length() <= 0 || etPrice.getText().length() <= 0)
        {
            confirmDialog.iconRes = R.drawable.ic_info_tips_warning;
            confirmDialog.buttonText = ResourceUtils.getString(R.string.tip_dialog_know);
            confirmDialog.message = ResourceUtils.getString(R.string.publish_info_null);
            confirmDialog.show();
            return;
        }
        int price = Integer.parseInt(etPrice.getText().toString());
        // The watcher caps only the upper end, so a typed price of 0 is rejected here.
        if (price <= 0 || price > 100000)
        {
            confirmDialog.iconRes = R.drawable.ic_info_tips_warning;
            confirmDialog.buttonText = ResourceUtils.getString(R.string.tip_dialog_know);
            confirmDialog.message = ResourceUtils.getString(R.string.price_not_in_area);
            confirmDialog.show();
            return;
        }

        if (orderItem == null || orderItem.voiceTitleItems == null)
        {
            ToastHelper.showCustomToast("未检查到有需配音的内容，请稍后再试");
            return;
        }

        PayDialog payDialog = new PayDialog(this, etPrice.getText().toString());
        payDialog.setOnPayListener(new PayDialog.PayListener()
        {
            @Override
            public void onPay(PaymentOption paymentItem)
            {
                PublishCustomizedActivity.this.paymentItem = paymentItem;

                // Edited values are copied into orderItem before publishOrder so the request
                // carries them, and so toPublishStatus later reads the same price.
                orderItem.orderPrice = etPrice.getText().toString();
                orderItem.orderRequire = etRequire.getText().toString();

                // A new LoadingDialog replaces any earlier one; the callbacks dismiss whichever
                // dialog this field holds when they run.
                loadingDialog = new LoadingDialog(PublishCustomizedActivity.this);
                presenter.publishOrder(orderItem, createOrderCallback);
                loadingDialog.show();
            }

            @Override
            public void onClose()
            {
                EventReporter.reportEvent("2022008", "填写表单页支付弹窗点击关闭");
            }
        });
        payDialog.show();
    }

    /**
     * Calls the SDK on a TaskExecutor background thread and hands the result map to mHandler,
     * which shows toasts and starts activities on the main thread.
     */
    private void payAli()
    {
        TaskStatus task = new TaskStatus()
        {
            @Override
            public void execute() throws Exception
            {
                // 实例化支付类 监听容器Activity  发起支付参数
                AuthTask alipay = new AuthTask(PublishCustomizedActivity.this);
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

    /**
     * Returns silently when the app for the PayReq path is not installed. orderInfo is JSON whose
     * appid, partnerid, prepayid, noncestr, timestamp, package and sign fields fill the request.
     */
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
            // The API is initialised a second time after the app id from the response has been
            // stored.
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
            // Tags the request with this screen's marker, "wantFormPublish";
            // PublishSuccessActivity uses "wantContinuePay".
            param.put("wherePay", "wantFormPublish");
            request.extData = param.toString();
            WechatShare.getWxApi().sendReq(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Result of the PayReq path: 2 leads to the paid result screen, 3 to the unpaid one, and any
     * other value is ignored.
     */
    public void wxPayCallback(int type)
    {
        if (type == 2)
        {
            toPublishStatus(1);
            EventReporter.reportEvent("2022010", "填写表单页支付成功");
        }
        else if (type == 3)
        {
            toPublishStatus(0);
            EventReporter.reportEvent("2022009", "填写表单页支付失败");
        }
    }

    /**
     * type 1 shows the paid state and 0 the unpaid one on PublishSuccessActivity; nothing opens
     * until publishOrder has set resourceItem.
     */
    private void toPublishStatus(int type)
    {
        if (resourceItem == null || orderItem == null)
        {
            return;
        }

        Intent intent = new Intent(this, PublishSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("vpId", resourceItem.id);
        bundle.putString("price", orderItem.orderPrice);
        bundle.putString("url", orderItem.orderImgUrl);
        intent.putExtras(bundle);
        startActivityForResult(intent, CONFIRM_PUBLISH_CUSTOMIZED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // Any result carrying data closes this screen. PublishSuccessActivity's finishThis always
        // returns an empty Intent, so leaving that screen that way closes this one too, with no
        // form values, unlike the name-conflict path.
        if (requestCode == CONFIRM_PUBLISH_CUSTOMIZED && data != null)
        {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
