/*
 * Draws the image, then covers its top part with half-transparent black in proportion to the
 * missing progress; at 100 nothing is covered.
 */
package com.mivivel.business.realtime.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A launcher icon that dims the part of it not yet loaded (progress 0 to 100). */
public class LauncherIconView extends AppCompatImageView {

    private final Paint shade = new Paint();
    /**
     * Starts at 100, so a new icon is drawn undimmed.
     */
    private int progress = 100;

    public LauncherIconView(Context context) {
        this(context, null);
    }

    public LauncherIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(Color.argb(128, 0, 0, 0));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value, boolean animate) {
        if (!animate) {
            progress = value;
            invalidate();
            return;
        }
        // Animates from the current progress to the new value, redrawing at each frame.
        ValueAnimator animator = ValueAnimator.ofInt(progress, value);
        animator.addUpdateListener(a -> {
            progress = (int) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 100) {
            // The shade's height is height × (100 − progress) / 100: at progress 40 on a 200 px
            // icon it covers the top 120 px.
            canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, shade);
        }
    }
}
