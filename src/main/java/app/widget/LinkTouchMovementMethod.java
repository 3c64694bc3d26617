package app.widget;

import android.text.method.LinkMovementMethod;

/**
 * The movement method that lets a TextView's ClickableSpans receive taps; one shared instance.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
    private static LinkTouchMovementMethod instance;

    public static LinkTouchMovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }
}
