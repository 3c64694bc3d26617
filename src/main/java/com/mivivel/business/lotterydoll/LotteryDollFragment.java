/*
 * Inflates the lottery-doll layout and writes the title string into its text view;
 * refreshDataSetChanged can redo that later.
 */
package com.mivivel.business.lotterydoll;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;

import app.base.BaseFragment;

/** The lottery-doll tab: a plain page naming the game. */
public class LotteryDollFragment extends BaseFragment {
    public TextView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_lottery_doll);
        titleView = findViewById(R.id.tv_lottery_doll);
        refreshDataSetChanged();
    }

    public void refreshDataSetChanged() {
        // Null until onCreate has found the view, so an earlier call does nothing.
        if (titleView != null) {
            titleView.setText(R.string.lottery_doll_title);
        }
    }
}
