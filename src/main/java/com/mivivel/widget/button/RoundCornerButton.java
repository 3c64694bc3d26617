/*
 * Draws a button whose background is a state list of three drawables built from the styled colors,
 * stroke width and corner radius: normal, pressed (the same colors at alpha 0x50) and disabled.
 * readAttributes fills the fields and calls updateBackground, setColorNormal rebuilds it, and
 * onLayout resizes the three drawables to the laid-out bounds. onDraw shifts the canvas so that a
 * left compound drawable and the text are centered together.
 */
package com.mivivel.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.brinovel.zyb.R;

import app.res.drawable.VoiceFileItem;

public class RoundCornerButton extends AppCompatButton {

    public float cornerRadius;
    public float strokeWidth;
    public int normalColor;
    public int pressedColor;
    public int disabledColor;
    public VoiceFileItem normalDrawable = null;
    public VoiceFileItem pressedDrawable = null;
    public VoiceFileItem disabledDrawable = null;

    public RoundCornerButton(Context context) {
        // Reads no attributes and builds no background, so all colors stay 0 until setColorNormal
        // is called.
        super(context);
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    public final void readAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RoundCornerButton,
                defStyle, 0);

        // The indices follow the order of R.styleable.RoundCornerButton and must change with it. The
        // disabled color falls back to the normal color.
        cornerRadius = array.getDimension(2, 0);
        normalColor = array.getColor(0, 0);
        disabledColor = array.getColor(1, normalColor);
        pressedColor = array.getColor(3, 0);
        strokeWidth = array.getDimension(4, 0);
        updateBackground();
        array.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The canvas is shifted before the superclass draws the text and compound drawables.
        super.onDraw(centerContent(canvas));
    }


    /**
     * 改变背景
     *
     * @param color 正常状态的颜色
     */
    public void setColorNormal(int color) {
        this.normalColor = color;
        updateBackground();
    }

    /**
     * Needs a left compound drawable. E.g. width 300, text 100, drawable 24, padding 8: body 132,
     * so the right padding becomes 168 and the canvas moves right by 84.
     */
    public final Canvas centerContent(Canvas canvas) {
        final Drawable[] drawables = getCompoundDrawables();
        // sanity check if there is at least one drawable present
        if (drawables == null) {
            return canvas;
        }
        final Drawable first = drawables[0];
        if (first == null) {
            return canvas;
        }
        final float textWidth = getPaint().measureText(getText().toString());
        final float drawableWidth = first.getIntrinsicWidth();
        final float bodyWidth = textWidth + drawableWidth + getCompoundDrawablePadding();
        setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
        canvas.translate((getWidth() - bodyWidth) / 2, 0);
        return canvas;
    }

    public void updateBackground() {

        normalDrawable = new VoiceFileItem(normalColor, pressedColor, strokeWidth, cornerRadius);
        // The size here may be 0 when called from the constructor; onLayout corrects it.
        normalDrawable.setSize(getWidth(), getHeight());

        // Keeps the RGB bits and replaces alpha with 0x50, e.g. 0xFF3366CC becomes 0x503366CC.
        pressedDrawable = new VoiceFileItem(
                0x50000000 | (0x00ffffff & normalColor),
                0x50000000 | (0x00ffffff & pressedColor),
                strokeWidth, cornerRadius);
        pressedDrawable.setSize(getWidth(), getHeight());


        disabledDrawable = new VoiceFileItem(disabledColor, disabledColor,  strokeWidth, cornerRadius);
        disabledDrawable.setSize(getWidth(), getHeight());

        StateListDrawable states = new StateListDrawable();
        // The three state sets exclude one another, so each enabled or pressed combination matches
        // exactly one drawable.
        states.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, normalDrawable);
        states.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        setBackgroundDrawable(states);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The drawables exist only after updateBackground has run, so each is checked before
        // resizing.
        if (normalDrawable!=null) {
            normalDrawable.setSize(right - left, bottom - top);
        }
        if (pressedDrawable!=null) {
            pressedDrawable.setSize(right - left, bottom - top);
        }
        if (disabledDrawable!=null) {
            disabledDrawable.setSize(right - left, bottom - top);
        }
    }
}
