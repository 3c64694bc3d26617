/*
 * Shows the user's benefit trade history in a vertical list. onCreate sets up the black top bar
 * with a back button and attaches an empty TradeHistoryAdapter. It then asks BenefitRepository for
 * the records. When the request reports completion, the listener reads the list the repository
 * holds and either fills the adapter or swaps in the empty-state views.
 */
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

public class BenefitHistoryActivity extends BaseActivity {
    public RecyclerView rvHistory;
    public BenefitRepository presenter;
    public TradeHistoryAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_history);
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.dub_benefit_item_01);
        setTopBackground(R.color.colorBlack);
        presenter = new BenefitRepository();
        rvHistory = findViewById(R.id.rv_benefit_history_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvHistory.setLayoutManager(layoutManager);
        // The adapter is attached right away and stays empty until onFinish fills it. It is built
        // with false, where the cash-out history screen passes true.
        adapter = new TradeHistoryAdapter(this, false);
        rvHistory.setAdapter(adapter);
        // The repository keeps the fetched records itself, so getBenefitList is read only after
        // this listener fires.
        presenter.requestBenefit(new FinishCallbacks.FinishListener() {
            @Override
            public void onFinish() {
                // A null or empty list switches to the empty-state image and text and hides the
                // record scroll view.
                ArrayList<TradeHistoryItem> items = (ArrayList<TradeHistoryItem>) presenter.getBenefitList();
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
            }
        });
    }

    /**
     * Pressing the back button set in onCreate closes the screen.
     */
    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
