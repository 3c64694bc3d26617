/*
 * Shows the orders saved through CustomOrderManager.loadSavedOrders, which returns them directly
 * with no callback, and opens WantAcceptFormActivity for the order the user picks. setData chooses
 * between the list and the empty view. It runs in onCreate and again on every onResume, so
 * favorites added or removed on the form screen show up when the user comes back.
 */
package com.mivivel.business.dub.customized.wantaccept;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.brinovel.zyb.R;
import com.mivivel.business.dub.DubOrderItem;

import app.base.BaseFragment;
import app.dub.list.OrderAdapter;
import app.customized.order.CustomOrderManager;
import app.util.EventReporter;
import ui.shimmer.SpaceItemDecoration;
import app.base.json.JsonUtils;
import f.q.a.i.b;

import java.util.ArrayList;

public class FavoriteOrderFragment extends BaseFragment {

    public LRecyclerView rvOrder;

    public OrderAdapter adapter;

    public CustomOrderManager presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_all_orders);

        presenter = new CustomOrderManager();

        rvOrder = (LRecyclerView) findViewById(R.id.rv_order);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvOrder.setLayoutManager(layoutManager);

        adapter = new OrderAdapter(getContext(), 2);
        adapter.setOrderAcceptListener(orderAcceptListener);
        b lRecyclerViewAdapter = new b(adapter);
        rvOrder.setAdapter(lRecyclerViewAdapter);

        rvOrder.setPullRefreshEnabled(false);
        rvOrder.setLoadMoreEnabled(false);
        rvOrder.addItemDecoration(new SpaceItemDecoration(10));

        setData();
    }

    private void setData() {
        // The saved orders come back as a return value, so the list is rebuilt in one synchronous
        // step.
        ArrayList<DubOrderItem> items = presenter.loadSavedOrders();

        // Both null and an empty list count as nothing saved; the other two tabs treat only null
        // as empty.
        if (items == null || items.size() == 0) {
            ImageView ivNull = (ImageView) findViewById(R.id.iv_new_null);
            TextView tvNull = (TextView) findViewById(R.id.tv_new_null);
            ivNull.setVisibility(View.VISIBLE);
            tvNull.setVisibility(View.VISIBLE);
            rvOrder.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because an earlier call may have hidden the list.
            // For example, removing the last favorite hides the list, and saving one again brings
            // it back here.
            findViewById(R.id.iv_new_null).setVisibility(View.GONE);
            findViewById(R.id.tv_new_null).setVisibility(View.GONE);
            rvOrder.setVisibility(View.VISIBLE);
            adapter.setItems(items);
        }
    }

    @Override
    public void onResume() {
        // setData runs before super.onResume, so saved orders are read again each time the
        // fragment resumes.
        setData();
        super.onResume();
    }

    public OrderAdapter.OrderAcceptClickListener orderAcceptListener = new OrderAdapter.OrderAcceptClickListener() {
        @Override
        public void onOrderAcceptClick(DubOrderItem item) {
            // 2024001 点击item我要接单
            EventReporter.reportEvent("2024001", "\u70b9\u51fbitem\u6211\u8981\u63a5\u5355");
            Intent intent = new Intent(getContext(), WantAcceptFormActivity.class);
            Bundle bundle = new Bundle();

            // Same JSON hand-off under the key item as in AllOrderFragment, read by
            // WantAcceptFormActivity.
            bundle.putString("item", JsonUtils.toJson(item));

            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
