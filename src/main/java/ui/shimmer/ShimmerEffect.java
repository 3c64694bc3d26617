/*
 * Drives a shimmer highlight on one view by placing a horizontal LinearGradient on the view's
 * Paint and sliding it with a translation matrix. The constructor reads the center color from
 * attributes and creates the matrix. start must run before updateShader is called while enabled,
 * since only buildGradient creates the gradient. setOffset stores a new position and invalidates
 * the view; updateShader applies that position, or removes the shader when disabled.
 */
package ui.shimmer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.brinovel.zyb.R;

public class ShimmerEffect {

    public View view;

    public boolean started;
    public boolean enabled;

    public float offset;
    /**
     * Defaults to 0, which is fully transparent, unless set before or after start.
     */
    public int startColor;
    public int centerColor;
    public LinearGradient gradient;
    public Paint paint;
    public Matrix matrix;

    public OnStartListener callback;

    public ShimmerEffect(View animatable, Paint paint, AttributeSet attributeSet) {
        view = animatable;
        this.paint = paint;

        readAttributes(attributeSet);
    }

    public float getOffset() { return offset; }

    public int getStartColor() { return startColor; }
    public int getCenterColor() { return centerColor; }

    public void updateShader() {
        if (enabled) {
            if (paint.getShader() == null)
                paint.setShader(gradient);
            // With width 200 the gradient spans x -200 to 0; offset 100 moves it by 200, so its
            // bright center sits at x 100.
            matrix.setTranslate(offset * 2, 0);
            gradient.setLocalMatrix(matrix);
        } else {
            paint.setShader(null);
        }
    }

    public void start() {
        buildGradient();

        if (!started) {
            // The callback fires on the first start only; later starts just rebuild the gradient
            // from the current width and colors.
            started = true;
            if (callback != null) callback.onStart(view);
        }
    }

    public final void buildGradient() {
        int left = -view.getWidth();
        // Outside its span the gradient keeps its edge color, startColor.
        gradient = new LinearGradient(left, 0, 0, 0,
                new int[]{startColor, centerColor, startColor},
                new float[]{0, 0.5f, 1},
                Shader.TileMode.CLAMP);

        paint.setShader(gradient);
    }

    public void setAnimationSetupCallback(OnStartListener onStartListener) {
        callback = onStartListener;
    }

    public void setOffset(float offset) {
        this.offset = offset;
        view.invalidate();
    }

    public void setCenterColor(@ColorInt int centerColor) {
        this.centerColor = centerColor;
        // Before start the new color is only stored, and start uses it when it builds the
        // gradient.
        if (started) {
            buildGradient();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStartColor(@ColorInt int startColor) {
        this.startColor = startColor;
        if (started) {
            buildGradient();
        }
    }

    public final void readAttributes(AttributeSet attributeSet) {
        centerColor = Color.WHITE;

        if (attributeSet != null) {
            final TypedArray typedArray = view.getContext()
                    .obtainStyledAttributes(attributeSet, R.styleable.ShimmerView, 0, 0);
            if (typedArray != null) {
                try {
                    centerColor = typedArray.getColor(0, Color.WHITE);
                } catch (Exception ignored) {
                } finally {
                    typedArray.recycle();
                }
            }
        }

        matrix = new Matrix();
    }

    public interface OnStartListener {
        void onStart(View animation);
    }
}
