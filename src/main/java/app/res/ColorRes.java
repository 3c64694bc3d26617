package app.res;

import com.brinovel.zyb.R;

/** Colour ids the chat screens use (the values of R.color). */
public final class ColorRes {
    public static final int black = R.color.black;
    public static final int gray = R.color.gray;
    public static final int chat_time_line = R.color.chat_time_line;
    public static final int chat_conversation_background = R.color.chat_conversation_background;
}
