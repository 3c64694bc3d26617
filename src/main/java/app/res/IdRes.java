/*
 * Copies chat-screen ids from the app's R.id into constants of the same names, so code in other
 * packages can refer to them through this class. Each value equals its R.id entry. Renaming or
 * removing one of those ids breaks the matching line here at compile time.
 */
package app.res;

import com.brinovel.zyb.R;

/** View and menu ids the chat screens use (the values of R.id). */
public final class IdRes {
    public static final int layout_chat = R.id.layout_chat;
    public static final int ll_root = R.id.ll_root;
    public static final int srl_refresh = R.id.srl_refresh;
    public static final int list_conversation = R.id.list_conversation;
    public static final int conversation_more = R.id.conversation_more;
    public static final int action_chat_delete = R.id.action_chat_delete;
    public static final int action_chat_recall = R.id.action_chat_recall;
    public static final int iv_more_action_close = R.id.iv_more_action_close;
    public static final int tv_add_to_black_list = R.id.tv_add_to_black_list;
    public static final int tv_delete_from_black_list = R.id.tv_delete_from_black_list;
    public static final int tv_delete_contact = R.id.tv_delete_contact;
    public static final int tv_cancel = R.id.tv_cancel;
}
