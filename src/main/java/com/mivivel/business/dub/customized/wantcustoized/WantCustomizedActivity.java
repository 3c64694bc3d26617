/*
 * Shows the user's published customized dubbing orders, lets them pay for unpaid ones and opens
 * the form for a new order. onCreate builds the CustomOrderManager presenter and the OrderAdapter,
 * then calls setData, whose listCallback reads the loaded orders back from the presenter and
 * switches between the list and the empty-state views. Tapping pay on a row stores that row, opens
 * a PayDialog, and sends the chosen type to unifiedOrder. payCallback then reads the order string
 * from the presenter and takes the Alipay path (result posted to mHandler) or the WeChat path
 * (result delivered to wxPayCallback). Both paths end in paySuccess, which marks the stored row as
 * paid.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.common.task.TaskStatus;
import com.mivivel.net.NetWork;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.base.FinishCallbacks;
import app.dub.list.OrderAdapter;
import app.customized.order.CustomOrderManager;
import payment.option.PayResult;
import payment.option.PaymentOption;
import app.dialog.PayDialog;
import app.core.task.TaskExecutor;
import app.util.EventReporter;
import app.util.ExpandableTextUtils;
import app.util.ToastHelper;
import app.util.WechatShare;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WantCustomizedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the form screen; onActivityResult reloads the list only when this code
     * comes back with non-null data, whatever the resultCode.
     */
    public static final int NOW_CREATE_CUSTOMIZED = 1649;
    /**
     * Tags the message that payAli's worker task posts with the Alipay result; handleMessage
     * ignores any other what value.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Holds the most recently created instance. It is assigned in onCreate and cleared in
     * onDestroy.
     */
    public static WantCustomizedActivity activity = null;
    public TextView tvPublish;
    public RecyclerView rvMineCustomized;
    public CustomOrderManager presenter;
    public OrderAdapter adapter;

    public PayDialog payDialog;
    /**
     * Type taken from the PaymentOption picked in the dialog; payCallback treats 1 as Alipay and
     * any other value as WeChat.
     */
    public int payType;
    /**
     * Order string from presenter.getOrderTitle(); the Alipay path passes it unchanged to authV2,
     * while the WeChat path parses it as JSON.
     */
    public String orderInfo;
    /**
     * Set in onPayClick together with payPos, so that paySuccess, which runs after the
     * asynchronous payment, can update the same row in place.
     */
    public DubOrderItem payOrderItem;
    public int payPos;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    //支付成功
                    NetWork.requestUserInfo(null);
                    ToastHelper.showToastResource(R.string.payment_success);
                    // 支付成功后，刷新列表
                    paySuccess();
                    EventReporter.reportEvent("2019003", "定制页支付成功");
                } else {
                    EventReporter.reportEvent("2019004", "定制页支付失败");
                    ToastHelper.showToastResource(R.string.payment_failed);
                }
            }
        }
    };

    /**
     * 获取列表成功回调
     */
    public FinishCallbacks.FinishListener listCallback = new FinishCallbacks.FinishListener() {
        @Override
        public void onFinish() {
            // 更新数据源
            ArrayList<DubOrderItem> dubMadeItems = (ArrayList<DubOrderItem>) presenter.getPublishedOrders();
            ImageView ivNull = (ImageView) findViewById(R.id.iv_new_null);
            TextView tvNull = (TextView) findViewById(R.id.tv_new_null);
            ScrollView svList = (ScrollView) findViewById(R.id.sv_order_list);
            if (dubMadeItems != null) {
                adapter.setItems(dubMadeItems);
                ivNull.setVisibility(View.GONE);
                tvNull.setVisibility(View.GONE);
                svList.setVisibility(View.VISIBLE);
            } else {
                ivNull.setVisibility(View.VISIBLE);
                tvNull.setVisibility(View.VISIBLE);
                svList.setVisibility(View.GONE);
            }

        }
    };


    /**
     * 接单列表 点击监听器
     */
    public OrderAdapter.AcceptListClickListener listListener = new OrderAdapter.AcceptListClickListener() {
        @Override
        public void onAcceptListClick(int vpId) {
            EventReporter.reportEvent("2019005", "点击item接单列表");
            // 跳转接单列表页
            Intent intent = new Intent(WantCustomizedActivity.this, ApplyOrderListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("vpId", vpId);
            intent.putExtras(bundle);
            WantCustomizedActivity.this.startActivity(intent);
        }
    };

    /**
     * 待支付 点击监听器
     */
    public OrderAdapter.PayClickListener payListener = new OrderAdapter.PayClickListener() {
        @Override
        public void onPayClick(DubOrderItem item, int pos) {
            EventReporter.reportEvent("2019001", "点击item待支付");
            // Stored before the dialog opens because the dialog, unifiedOrder and the payment SDKs
            // all report back later through other callbacks.
            payOrderItem = item;
            payPos = pos;
            payDialog = new PayDialog(WantCustomizedActivity.this, payOrderItem.orderPrice);
            payDialog.setOnPayListener(new PayDialog.PayListener() {
                @Override
                public void onPay(PaymentOption paymentOption) {
                    payType = paymentOption.getType();
                    // The order's vpId and the chosen type are sent to the presenter; payCallback
                    // runs once it finishes, and payType must already be set because payCallback
                    // reads it.
                    presenter.unifiedOrder(payOrderItem.vpId, payType, payCallback);
                }

                @Override
                public void onClose() {
                    EventReporter.reportEvent("2019002", "定制页点击支付弹窗关闭");
                }
            });

            payDialog.show();
        }
    };

    public FinishCallbacks.FinishListener payCallback = new FinishCallbacks.FinishListener() {
        @Override
        public void onFinish() {
            // Guards against the callback arriving when no presenter exists.
            if (presenter == null) {
                return;
            }
            orderInfo = presenter.getOrderTitle();
            // When no order string came back, nothing happens: no SDK call and no toast.
            if (orderInfo != null) {
                // 1 为支付宝，其余走微信
                if (payType == 1) {
                    payAli();
                } else {
                    payWX();
                }
            }
        }
    };

    /**
     * 支付宝
     */
    private void payAli() {
        // The Alipay call runs as a TaskStatus on TaskExecutor rather than in this method, and its
        // result is sent through mHandler so the toast and list update happen in handleMessage.
        TaskStatus task = new TaskStatus() {
            @Override
            public void execute() throws Exception {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(WantCustomizedActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        TaskExecutor.getInstance().execute(task);
    }


    private void paySuccess() {
        // Closes the payment dialog if it is still open after a successful payment.
        if(payDialog!=null&&payDialog.isShowing()){
            payDialog.dismiss();
        }
        // With a stored row, only that row changes: status becomes 1 and the adapter redraws
        // position payPos, with no network reload. Without one, the whole list is fetched again
        // through setData.
        if (payOrderItem == null) {
            // 重新刷新数据
            setData();
        } else {
            payOrderItem.status = 1;
            adapter.updateItem(payPos, payOrderItem);
        }
    }

    /**
     * 微信
     */
    private void payWX() {
        // Returns without a message when WeChat is not installed.
        if (!WechatShare.isWxInstalled()) {
            return;
        }
        if (orderInfo == null) {
            ToastHelper.showToastResource(R.string.payment_wepay_error);
            return;
        }

        WechatShare.initWxApi();
        try {
            // The order string must be a JSON object with appid, partnerid, prepayid, noncestr,
            // timestamp, package and sign. If any key is missing, a JSONException is thrown and
            // caught below, and no request is sent.
            JSONObject json = new JSONObject(orderInfo);
            // The app id is taken from the order before the API is set up again, so the request
            // goes out under that id.
            WechatShare.setAppId(json.getString("appid"));
            WechatShare.initWxApi();
            Log.i("=test=", "wx appid: " + WechatShare.getAppId());
            PayReq req = new PayReq();
            req.appId = WechatShare.getAppId();
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");

            // extData marks this request with wherePay=wantPublish and travels with the payment
            // request.
            JSONObject jsonExtData = new JSONObject();
            jsonExtData.put("wherePay", "wantPublish");

            req.extData = jsonExtData.toString();
            WechatShare.getWxApi().sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == NOW_CREATE_CUSTOMIZED && data != null) {
            // 重新设置数据源
            setData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_want_customized);

        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);

        setTopTitle(R.string.want_customized);

        presenter = new CustomOrderManager();

        // Assigned before the views are built; onDestroy clears it only if it still points to this
        // instance.
        activity = this;

        tvPublish = (TextView) findViewById(R.id.tv_want_customized_publish);
        tvPublish.setOnClickListener(this::onClick);

        rvMineCustomized = (RecyclerView) findViewById(R.id.rv_mine_customized_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvMineCustomized.setLayoutManager(layoutManager);
        adapter = new OrderAdapter(this, 3);
        adapter.setAcceptListListener(listListener);
        adapter.setPayListener(payListener);
        rvMineCustomized.setAdapter(adapter);

        // Loads the list for the first time; the same call is repeated after a return from the
        // form or after a successful payment when no row is stored.
        setData();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    public void onDestroy() {
        // Comparing with this keeps a newer instance, which set the field in its own onCreate,
        // from being cleared when an older one is destroyed.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // A second tap too soon after the previous one is ignored.
        if (ExpandableTextUtils.isRapidClick()) {
            // 避免重复点击
            return;
        }
        switch (v.getId()) {
            case R.id.tv_want_customized_publish:
                // 跳转定制表单页面
                Intent intent = new Intent(WantCustomizedActivity.this, WantCustomizedFormActivity.class);
                // The form's result comes back to onActivityResult under NOW_CREATE_CUSTOMIZED.
                startActivityForResult(intent, NOW_CREATE_CUSTOMIZED);
                EventReporter.reportEvent("2019006", "点击立即创建");
                break;
            default:
                break;
        }
    }

    public void setData() {
        if (presenter == null) {
            return;
        }
        // Passes 2 along with listCallback; the list views are only updated inside that callback.
        presenter.loadPublishedOrders(2, listCallback);
    }

    public void wxPayCallback(int errorCode) {
        // Only code 2 counts as success and marks the row paid. Any other code is reported as a
        // failure without a toast, unlike the Alipay failure branch.
        if (errorCode == 2) {
            // 支付成功
            paySuccess();
            EventReporter.reportEvent("2019003", "定制页支付成功");
        } else {
            EventReporter.reportEvent("2019004", "定制页支付失败");
        }
    }
}
