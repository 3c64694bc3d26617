package testing;

import android.widget.TextView;

import com.brinovel.zyb.R;

import org.robolectric.shadows.ShadowToast;

/** Text of the latest toast, plain or the app's custom view toast (null when none). */
public final class Toasts {
    private Toasts() {
    }

    public static String latest() {
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null) {
            TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text);
            return text == null ? null : text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
