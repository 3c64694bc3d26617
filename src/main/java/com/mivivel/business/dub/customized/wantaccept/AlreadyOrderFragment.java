/*
 * Lists orders loaded with list type 3 in one load, with pull-to-refresh and load-more turned off,
 * and opens PersonalResultActivity for the vpId of a tapped order. onCreate sets up the list and
 * starts the load. listCallback then fills the adapter or, when the manager returns null, hides
 * the list and shows the empty view.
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
import com.mivivel.business.dub.customized.wantaccept.personalresult.PersonalResultActivity;

import app.base.BaseFragment;
import app.base.FinishCallbacks;
import app.dub.list.OrderAdapter;
import app.customized.order.CustomOrderManager;
import app.util.EventReporter;
import ui.shimmer.SpaceItemDecoration;
import f.q.a.i.b;

import java.util.ArrayList;

public class AlreadyOrderFragment extends BaseFragment {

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

        // Mode 1 registers the detail listener, not the accept listener that the other two tabs
        // use.
        adapter = new OrderAdapter(getContext(), 1);
        adapter.setOrderDetailListener(resultListener);
        // The wrapper is kept only as a local because nothing in this class notifies it again
        // after setup.
        b lRecyclerViewAdapter = new b(adapter);
        rvOrder.setAdapter(lRecyclerViewAdapter);

        // With both gestures off, the load started at the end of onCreate is the only one this
        // class starts.
        rvOrder.setPullRefreshEnabled(false);
        rvOrder.setLoadMoreEnabled(false);
        rvOrder.addItemDecoration(new SpaceItemDecoration(10));

        presenter.loadPublishedOrders(3, listCallback);
    }

    public FinishCallbacks.FinishListener listCallback = new FinishCallbacks.FinishListener() {
        @Override
        public void onFinish() {
            ArrayList<DubOrderItem> items = (ArrayList<DubOrderItem>) presenter.getPublishedOrders();

            if (items != null) {
                // Unlike AllOrderFragment, no page count or notifyDataSetChanged call follows
                // setItems.
                adapter.setItems(items);
            } else {
                ImageView ivNull = (ImageView) findViewById(R.id.iv_new_null);
                TextView tvNull = (TextView) findViewById(R.id.tv_new_null);
                ivNull.setVisibility(View.VISIBLE);
                tvNull.setVisibility(View.VISIBLE);
                rvOrder.setVisibility(View.GONE);
            }
        }
    };

    public OrderAdapter.OrderDetailClickListener resultListener = new OrderAdapter.OrderDetailClickListener() {
        @Override
        public void onOrderDetailClick(int vpId) {
            // 2024002 点击item查看结果
            EventReporter.reportEvent("2024002", "\u70b9\u51fbitem\u67e5\u770b\u7ed3\u679c");
            Intent intent = new Intent(getContext(), PersonalResultActivity.class);
            Bundle bundle = new Bundle();

            // Only the integer vpId is passed, under the key vpId, not the whole serialized order.
            bundle.putInt("vpId", vpId);

            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
