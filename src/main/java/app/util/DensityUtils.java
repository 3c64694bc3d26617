/*
 * Converts dp to whole pixels using the display density, rounding to nearest: 10 dp at density
 * 2.75 gives 27.5 + 0.5, truncated to 28.
 */
package app.util;

import android.content.Context;

public class DensityUtils {
    // dp转换成像素
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }
}
