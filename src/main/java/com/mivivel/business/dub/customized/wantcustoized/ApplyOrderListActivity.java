/*
 * Lists the apply orders for the package id passed as "vpId" and lets the user agree to, reject,
 * try or download each one. The list reloads on every resume through loadApplyOrders, whose
 * callback switches the empty state and fills the adapter. Agree and reject each open a
 * ConfirmDialog2 that carries the row position. Confirming sends status 1 or 2 through
 * updateOrderStatus, after which an agree reloads the whole list and a reject removes that one
 * row. Try and download both open ApplyOrderDetailActivity with the order as JSON under "item".
 */
package com.mivivel.business.dub.customized.wantcustoized;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import app.base.FinishCallbacks;
import app.customized.order.CustomOrderManager;
import app.ui.orderlist.ApplyOrderAdapter;
import app.dialog.ConfirmDialog2;
import app.util.EventReporter;
import app.resource.ResourceUtils;
import app.base.json.JsonUtils;

import java.util.List;

/**
 * 申请列表
 */
public class ApplyOrderListActivity extends BaseActivity {

    public CustomOrderManager presenter;
    public RecyclerView rvApplyOrder;
    public int vpId;
    public ApplyOrderAdapter adapter;

    /**
     * Shared callback for every list load; it reads the result back from the presenter. Only null
     * shows the empty state; an empty list shows the scroll view and tips with no rows.
     */
    public FinishCallbacks.FinishListener listCallback = new FinishCallbacks.FinishListener() {

        @Override
        public void onFinish() {
            List<ApplyOrderItem> items = presenter.getApplyOrders();
            ImageView nullIcon = findViewById(R.id.iv_new_null);
            TextView nullText = findViewById(R.id.tv_new_null);
            ScrollView sv = findViewById(R.id.sv_apply_list);
            TextView tips = findViewById(R.id.tv_apply_tips);
            if (items == null) {
                nullIcon.setVisibility(View.VISIBLE);
                nullText.setVisibility(View.VISIBLE);
                sv.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
            } else {
                nullIcon.setVisibility(View.GONE);
                nullText.setVisibility(View.GONE);
                sv.setVisibility(View.VISIBLE);
                tips.setVisibility(View.VISIBLE);
                adapter.setItems(items);
            }
        }
    };

    /**
     * Agree and reject go through a confirm dialog first; try and download open the detail screen
     * at once.
     */
    public ApplyOrderAdapter.ApplyOrderListener onApplyOrderListener = new ApplyOrderAdapter.ApplyOrderListener() {

        @Override
        public void onAgree(int position) {
            String tips = ResourceUtils.getString(R.string.apply_order_confirm);
            infoTipDialogShow(tips, position, doubleAgreeListener);
            EventReporter.reportEvent("2020002", "点击item同意按钮");
        }

        @Override
        public void onReject(int position) {
            String tips = ResourceUtils.getString(R.string.apply_order_reject);
            infoTipDialogShow(tips, position, doubleRejectListener);
            EventReporter.reportEvent("2020003", "点击item拒绝按钮");
        }

        @Override
        public void onTry(final ApplyOrderItem item) {

            // Try and download send the same extras; the detail screen chooses between download
            // and trial listening from the order's status, not from which button was used.
            Intent intent = new Intent(ApplyOrderListActivity.this, ApplyOrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("item", JsonUtils.toJson(item));
            intent.putExtras(bundle);
            startActivity(intent);
            EventReporter.reportEvent("2020001", "点击item试听按钮");
        }

        @Override
        public void onDownload(ApplyOrderItem item) {
            Intent intent = new Intent(ApplyOrderListActivity.this, ApplyOrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("item", JsonUtils.toJson(item));
            intent.putExtras(bundle);
            startActivity(intent);
            EventReporter.reportEvent("2020008", "点击item下载按钮");
        }
    };

    public ConfirmDialog2.ConfirmListener doubleAgreeListener = new ConfirmDialog2.ConfirmListener() {

        @Override
        public void onConfirm(final int position) {
            if (presenter != null && adapter != null) {
                // The position is the one given to the dialog when it was built, and the item is
                // looked up from it at confirm time.
                ApplyOrderItem item = (ApplyOrderItem) adapter.getItem(position);
                // Status 1 marks the order agreed, and a full reload follows so the row shows its
                // new state.
                presenter.updateOrderStatus(item.vpId, item.userId, 1, new FinishCallbacks.FinishListener() {

                    @Override
                    public void onFinish() {
                        setData();
                    }
                });
            }
            EventReporter.reportEvent("2020004", "同意弹窗点击确认");
        }

        @Override
        public void onCancel() {
            EventReporter.reportEvent("2020005", "同意弹窗点击取消");
        }
    };

    public ConfirmDialog2.ConfirmListener doubleRejectListener = new ConfirmDialog2.ConfirmListener() {

        @Override
        public void onConfirm(final int position) {
            if (presenter != null && adapter != null) {
                ApplyOrderItem item = (ApplyOrderItem) adapter.getItem(position);
                // Status 2 marks the order rejected; only that row is removed, with no reload.
                presenter.updateOrderStatus(item.vpId, item.userId, 2, new FinishCallbacks.FinishListener() {

                    @Override
                    public void onFinish() {
                        adapter.removeItem(position);
                    }
                });
            }
            EventReporter.reportEvent("2020006", "拒绝弹窗点击确认");
        }

        @Override
        public void onCancel() {
            EventReporter.reportEvent("2020007", "拒绝弹窗点击取消");
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_order_list);

        // set top bar
        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.apply_order_list_title);

        presenter = new CustomOrderManager();
        Bundle bundle = this.getIntent().getExtras();
        // Read once here and reused by every reload.
        vpId = bundle.getInt("vpId");
        rvApplyOrder = findViewById(R.id.rv_apply_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvApplyOrder.setLayoutManager(manager);
        adapter = new ApplyOrderAdapter(this);
        adapter.setListener(onApplyOrderListener);
        // The adapter is attached at once and each list load only fills it, unlike the result
        // screen, which attaches its adapter after loading.
        rvApplyOrder.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen comes to the foreground, including the first show after
        // onCreate.
        setData();
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    private void infoTipDialogShow(String message, int position, ConfirmDialog2.ConfirmListener doubleListener) {

        // The dialog keeps the position and hands it back through onConfirm, so the listeners hold
        // no state of their own.
        ConfirmDialog2 dialog = new ConfirmDialog2(this, position);
        dialog.showCancel = true;
        dialog.message = message;
        dialog.iconRes = R.drawable.ic_info_tips_warning;
        dialog.setListener(doubleListener);
        dialog.show();

    }

    private void setData() {
        if (presenter == null)
            return;
        presenter.loadApplyOrders(vpId, listCallback);
    }
}
