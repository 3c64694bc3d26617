/*
 * Hosts LotteryDollFragment in a FrameLayout built in code, whose generated id survives
 * recreation.
 */
package com.mivivel.business.lotterydoll;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/** Opens the lottery-doll page on its own (from the home screen's entries). */
public class LotteryDollActivity extends AppCompatActivity {
    private int containerId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A freshly generated id would not match the container the restored fragment was saved in,
        // so the saved one is reused.
        containerId = savedInstanceState != null && savedInstanceState.containsKey("containerId")
                ? savedInstanceState.getInt("containerId") : android.view.View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        // Only on first start: after recreation the fragment manager restores the fragment itself,
        // and adding again would create a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), new LotteryDollFragment()).commitNow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", containerId);
    }
}
