package com.mivivel.business.dub.benefit;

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
import app.dub.benefit.BenefitRepository;
import app.dub.benefit.TradeHistoryAdapter;

import java.util.ArrayList;

/**
 * Cash-out record list; same flow as BenefitHistoryActivity, with the adapter flag set to true.
 */
public class CashOutHistoryActivity extends BaseActivity{

    public RecyclerView rvCashOut;
    public BenefitRepository presenter;
    public TradeHistoryAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out_history);
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.cash_out_record);
        setTopBackground(R.color.colorBlack);
        presenter = new BenefitRepository();
        rvCashOut = findViewById(R.id.rv_cash_out_history_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvCashOut.setLayoutManager(layoutManager);
        // The adapter is attached to the list only inside onFinish, after its items are set. Until
        // the request finishes, or if it returns null or an empty list, the RecyclerView has no
        // adapter.
        adapter = new TradeHistoryAdapter(this, true);
        presenter.requestCashOut(new FinishCallbacks.FinishListener() {
            @Override
            public void onFinish() {
                ArrayList<TradeHistoryItem> items = (ArrayList<TradeHistoryItem>) presenter.getCashOutList();
                // A null or empty list shows the empty-state views and hides the scroll view.
                if (items == null || items.isEmpty()) {
                    ImageView ivNull = findViewById(R.id.iv_new_null);
                    TextView tvNull = findViewById(R.id.tv_new_null);
                    ScrollView svRecord = findViewById(R.id.sv_record);
                    ivNull.setVisibility(View.VISIBLE);
                    tvNull.setVisibility(View.VISIBLE);
                    svRecord.setVisibility(View.GONE);
                    return;
                }
                adapter.setItems(items);
                rvCashOut.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
