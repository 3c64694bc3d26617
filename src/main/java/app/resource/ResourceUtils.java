/*
 * Static helpers that read strings, colours, drawables and display density through the
 * BaseApplication instance, so callers need no Context. They rely on that instance existing and
 * use the application's configuration, not any activity's.
 */
package app.resource;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.mivivel.base.BaseApplication;

/** The app's resources, read through the application. */
public class ResourceUtils {

    public static String getString(int id) {
        return BaseApplication.getInstance().getString(id);
    }

    /**
     * Fills the format arguments into the string; for example, a "%d hours" string with 24 gives
     * "24 hours".
     */
    public static String getString(int id, Object... args) {
        return BaseApplication.getInstance().getString(id, args);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(BaseApplication.getInstance(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(BaseApplication.getInstance(), id);
    }

    /**
     * Multiplies by the display density without rounding; for example, 36dp at density 3.0 gives
     * 108.0 px.
     */
    public static float dpToPx(float dp) {
        return dp * BaseApplication.getInstance().getResources().getDisplayMetrics().density;
    }
}
