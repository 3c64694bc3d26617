package app.res;

import com.brinovel.zyb.R;

/** Layout ids the chat screens use (the values of R.layout). */
public final class LayoutRes {
    public static final int fragment_chat_list = R.layout.fragment_chat_list;
    public static final int fragment_conversation = R.layout.fragment_conversation;
    public static final int demo_layout_progress_recall = R.layout.demo_layout_progress_recall;
    public static final int dialog_message_more_action = R.layout.dialog_message_more_action;
}
