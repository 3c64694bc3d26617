/*
 * Shows a paged, pull-to-refresh list of orders loaded through CustomOrderManager with list type
 * 1, and opens WantAcceptFormActivity for the order the user picks. onCreate wires the list,
 * adapter and listeners, then starts the first load. The first load, each next-page load and each
 * reload all end in listCallback, which reads the manager's published orders and either fills the
 * adapter or shows the empty view. A refresh clears the adapter and sets the manager's loadedPages
 * back to zero before reloading.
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
import app.base.FinishCallbacks;
import app.dub.list.OrderAdapter;
import app.customized.order.CustomOrderManager;
import app.util.EventReporter;
import app.base.json.JsonUtils;
import f.q.a.g.e_2;
import f.q.a.g.g_2;
import f.q.a.i.b;

import java.util.ArrayList;

public class AllOrderFragment extends BaseFragment {

    public LRecyclerView rvOrder;

    public OrderAdapter adapter;

    public b lRecyclerViewAdapter;

    public CustomOrderManager presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_all_orders);

        presenter = new CustomOrderManager();

        rvOrder = (LRecyclerView) findViewById(R.id.rv_order);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvOrder.setLayoutManager(layoutManager);

        adapter = new OrderAdapter(getContext(), 0);
        adapter.setOrderAcceptListener(orderAcceptListener);
        // The OrderAdapter is wrapped in b, and it is the wrapper, not the adapter, that is set on
        // the list and later told about data changes.
        lRecyclerViewAdapter = new b(adapter);
        rvOrder.setAdapter(lRecyclerViewAdapter);

        rvOrder.setOnLoadMoreListener(loadMoreListener);
        rvOrder.setOnRefreshListener(refreshListener);

        // The result is not returned here; it is read from the manager's state in listCallback
        // once the load finishes.
        presenter.loadPublishedOrders(1, listCallback);
    }

    public FinishCallbacks.FinishListener listCallback = new FinishCallbacks.FinishListener() {
        @Override
        public void onFinish() {
            // The cast assumes getPublishedOrders hands back an ArrayList.
            ArrayList<DubOrderItem> items = (ArrayList<DubOrderItem>) presenter.getPublishedOrders();

            if (items != null) {
                adapter.setItems(items);
            } else {
                ImageView ivNull = (ImageView) findViewById(R.id.iv_new_null);
                TextView tvNull = (TextView) findViewById(R.id.tv_new_null);
                ivNull.setVisibility(View.VISIBLE);
                tvNull.setVisibility(View.VISIBLE);
                rvOrder.setVisibility(View.GONE);
            }

            // Passes the manager's loadedPages count to the list, then redraws through the
            // wrapper.
            rvOrder.a(presenter.loadedPages);
            lRecyclerViewAdapter.notifyDataSetChanged();
        }
    };

    public OrderAdapter.OrderAcceptClickListener orderAcceptListener = new OrderAdapter.OrderAcceptClickListener() {
        @Override
        public void onOrderAcceptClick(DubOrderItem item) {
            // 2024001 点击item我要接单
            EventReporter.reportEvent("2024001", "\u70b9\u51fbitem\u6211\u8981\u63a5\u5355");
            Intent intent = new Intent(getContext(), WantAcceptFormActivity.class);
            Bundle bundle = new Bundle();

            // The order is sent to the form as a JSON string under the key item, and
            // WantAcceptFormActivity parses it back into a DubOrderItem.
            bundle.putString("item", JsonUtils.toJson(item));

            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    public e_2 loadMoreListener = new e_2() {
        @Override
        public void a() {
            // Reuses listCallback, so each new page goes through the same fill-or-empty step as
            // the first load.
            presenter.loadNextPage(1, listCallback);
        }
    };

    public g_2 refreshListener = new g_2() {
        @Override
        public void onRefresh() {
            adapter.clear();
            lRecyclerViewAdapter.notifyDataSetChanged();

            // loadedPages is set to zero before reloadPublishedOrders runs, so the page count that
            // listCallback passes to the list restarts with the reload.
            presenter.loadedPages = 0;

            presenter.reloadPublishedOrders(1, listCallback);
        }
    };
}
