// Stand-in for EaseIMKit (EaseCommonUtils).
package com.hyphenate.easeui.utils;

import android.content.Context;

public class EaseCommonUtils {
    public static float sp2px(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
