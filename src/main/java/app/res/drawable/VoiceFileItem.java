package app.res.drawable;

import android.graphics.drawable.GradientDrawable;

/** Rounded rectangle background: fill colour, stroke colour and width, corner radius. */
public class VoiceFileItem extends GradientDrawable {

    public VoiceFileItem(int fillColor, int strokeColor, float strokeWidth, float radius) {
        setShape(RECTANGLE);
        setColor(fillColor);
        setStroke((int) strokeWidth, strokeColor);
        setCornerRadius(radius);
    }
}
