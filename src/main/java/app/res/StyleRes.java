package app.res;

import com.brinovel.zyb.R;

/** Style ids the chat screens use (the values of R.style). */
public final class StyleRes {
    public static final int dialog = R.style.dialog;
    public static final int dialog_recall = R.style.dialog_recall;
}
