/*
 * Lays out a title, a SeekBar fixed to 0 to 100 and a value label in one row. The label follows
 * every progress change. The listener is told only when a drag ends, or when setSeekBarValue is
 * called with notify set, so it does not fire on each step of a drag.
 */
package com.mivivel.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/** A titled seek bar (0 to 100, 50 neutral) that shows its value beside it. */
public class ShowValueSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public interface ProgressListener {
        void onProgressChanged(ShowValueSeekBar seekBar);
    }

    private final TextView titleView;
    private final SeekBar seekBar;
    private final TextView valueView;
    private ProgressListener listener;

    public ShowValueSeekBar(Context context) {
        this(context, null);
    }

    public ShowValueSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        valueView = new TextView(context);
        addView(titleView);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(valueView);
        seekBar.setOnSeekBarChangeListener(this);
        // Starts at 50. Nothing is notified, since no listener can be attached yet.
        setSeekBarValue(50, false);
    }

    public void setSeekBarTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public int getSeekBarValue() {
        return seekBar.getProgress();
    }

    /**
     * The label shows the SeekBar's own progress, not the argument, because SeekBar clamps to 0 to
     * 100: passing 150 displays 100.
     */
    public void setSeekBarValue(int value, boolean notify) {
        seekBar.setProgress(value);
        valueView.setText(String.valueOf(seekBar.getProgress()));
        if (notify && listener != null) {
            listener.onProgressChanged(this);
        }
    }

    /**
     * Returns to 50 without notifying the listener.
     */
    public void reset() {
        setSeekBarValue(50, false);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Runs for both user drags and programmatic changes, so the label stays in step during a
        // drag.
        valueView.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onProgressChanged(this);
        }
    }
}
