package app.ui.widget;

import android.view.View;

import app.util.ExpandableTextUtils;

/**
 * A click listener that ignores taps following the previous one too quickly.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (!ExpandableTextUtils.isRapidClick()) {
            onViewClick(view);
        }
    }

    public abstract void onViewClick(View view);
}
