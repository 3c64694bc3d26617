/*
 * Builds a horizontal row of equal-width text tabs from TabItem descriptions. Clicking a tab calls
 * setCurrentItem, which gives the old tab its unselected style, gives the new one its selected
 * style, and then notifies the listener. The row depends on child view i matching items.get(i), so
 * other children must not be added to the layout.
 */
package com.mivivel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.widget.TabItem;

/** A row of text tabs; checking one restyles the row and tells the listener. */
public class CommonTabLayout extends LinearLayout {

    public interface TabCheckListener {
        void onTabCheck(View view, int position);
    }

    private final List<TabItem> items = new ArrayList<>();
    private TabCheckListener listener;
    /**
     * Set to -1 so no tab counts as current until setCurrentItem is first called.
     */
    private int current = -1;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(TabItem item) {
        // The index is captured before adding, so the click handler and the child view index line
        // up.
        final int position = items.size();
        items.add(item);
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setText(item.title);
        tab.setOnClickListener(v -> setCurrentItem(position));
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Every tab starts unselected; nothing is selected automatically.
        style(position, false);
    }

    public void setOnTabCheckListener(TabCheckListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    /**
     * There is no bounds check. Checking the current tab again restyles it and notifies the
     * listener a second time.
     */
    public void setCurrentItem(int position) {
        if (current >= 0) {
            style(current, false);
        }
        current = position;
        style(position, true);
        if (listener != null) {
            listener.onTabCheck(getChildAt(position), position);
        }
    }

    private void style(int position, boolean selected) {
        TabItem item = items.get(position);
        TextView tab = (TextView) getChildAt(position);
        tab.setSelected(selected);
        tab.setTextColor(selected ? item.textSelectedColor : item.textUnselectedColor);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? item.textSelectedSize : item.textUnselectedSize);
        // Bold is used only when the item asks for it and the tab is selected.
        tab.setTypeface(null, item.textBold && selected ? Typeface.BOLD : Typeface.NORMAL);
        int background = selected ? item.selectedBackground : item.unselectedBackground;
        // A resource id of 0 leaves whatever background the tab already has.
        if (background != 0) {
            tab.setBackgroundResource(background);
        }
    }
}
