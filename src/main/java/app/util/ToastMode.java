package app.util;

/** Which toast ToastHelper.showToastMessage shows: the app's own view. */
public class ToastMode {

    public static boolean useSystemToast() {
        return false;
    }
}
