/*
 * A plain holder of one tab's title, colours, bold flag, indicator switch, text sizes and
 * background drawables; each setter just assigns its public field.
 */
package app.core.widget;

/** Looks of one tab of CommonTabLayout. */
public class TabItem {

    public String title;
    public int textSelectedColor;
    public int textUnselectedColor;
    public boolean textBold;
    public boolean indicatorEnabled;
    /**
     * Both text sizes default to 14, and their setters take sp.
     */
    public int textSelectedSize = 14;
    public int textUnselectedSize = 14;
    /**
     * Drawable resource ids, 0 until set, as are the colours.
     */
    public int selectedBackground;
    public int unselectedBackground;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTextSelectedColor(int color) {
        this.textSelectedColor = color;
    }

    public void setTextUnselectedColor(int color) {
        this.textUnselectedColor = color;
    }

    public void setTextBold(boolean bold) {
        this.textBold = bold;
    }

    public void setIndicatorEnabled(boolean enabled) {
        this.indicatorEnabled = enabled;
    }

    public void setTextSelectedSize(int sp) {
        this.textSelectedSize = sp;
    }

    public void setTextUnselectedSize(int sp) {
        this.textUnselectedSize = sp;
    }

    public void setSelectedBackground(int drawableRes) {
        this.selectedBackground = drawableRes;
    }

    public void setUnselectedBackground(int drawableRes) {
        this.unselectedBackground = drawableRes;
    }
}
