/*
 * Hosts one inflated image button in a system window and lets the user drag it or tap it. A
 * touch-down records where the finger sits inside the button and on the screen. Each move
 * recomputes the window origin from those values and pushes it to the WindowManager. A release
 * decides between drag and tap by comparing total travel against the touch slop. A tap hides the
 * button and notifies the listener, and showButton brings it back. setParams must run before the
 * first move, and a listener must be set before the first tap.
 */
package com.mivivel.business.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;

public class FloatView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Window parameters whose x and y are rewritten on every move; null until setParams is called.
     */
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;

    /**
     * Screen position at touch-down, compared against the latest position on release to tell a
     * drag from a tap.
     */
    public float downRawX;
    public float downRawY;
    /**
     * Latest screen position of the finger, set on down and on each move; a tap with no move
     * leaves it equal to the down position.
     */
    public float rawX;
    public float rawY;
    /**
     * Finger position inside the touched button at touch-down, subtracted so the window keeps the
     * same grab point under the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;

    public ImageView floatButton;

    public FloatWindowListener listener;

    /**
     * When true, onTouch consumes every event, so the window neither moves nor receives clicks.
     */
    public boolean touchLocked = false;

    public FloatView(Context context) {
        super(context);
        initView(context);
    }

    public FloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        View view = View.inflate(context, R.layout.view_float_window, null);
        floatButton = view.findViewById(R.id.ib_float_main_image_button);
        floatButton.setOnClickListener(this);
        floatButton.setOnTouchListener(this);
        addView(view);
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_float_main_image_button) {
            floatButton.setVisibility(GONE);
            listener.onFloatClick();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (touchLocked) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();

                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // Returning false lets the click run, and that happens only when both axes stayed
                // within the slop; with a slop of 8, a move from y 100 to 105 gives 5, res -1,
                // break, and the click fires.
                if (Math.abs(downRawX - rawX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    float distanceY = Math.abs(downRawY - rawY);
                    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // res is -1, 0 or 1 for below, equal to or above the slop, so travel exactly
                    // equal to the slop still counts as a tap.
                    int res = distanceY < touchSlop ? -1 : (distanceY == touchSlop ? 0 : 1);
                    if (res <= 0) {
                        break;
                    }
                }
                // A drag beyond the touch slop is consumed, so no click follows it.
                return true;

            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                updateLayoutPosition();
                break;

            default:
        }

        return false;
    }

    public void showButton() {
        floatButton.setVisibility(VISIBLE);
    }

    public void setIsShowing(boolean isShowing) {
    }

    public void setFloatWindowListener(FloatWindowListener listener) {
        this.listener = listener;
    }

    /**
     * Example: a finger at raw (300, 500) that grabbed the button 20 px from its left and 30 px
     * from its top gives a window origin of (280, 470).
     */
    public final void updateLayoutPosition() {
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    public interface FloatWindowListener {

        void onFloatClick();
    }
}
