package com.mivivel.imui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.hyphenate.easeui.modules.chat.EaseChatLayout;
import com.hyphenate.easeui.modules.menu.MenuItemBean;

import app.res.IdRes;

/** The chat screen's layout: the kit's chat layout with delete and recall in the bubble menu. */
public class ChatLayout extends EaseChatLayout {
    public int showType;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuItems = new MenuItemBean[]{new MenuItemBean(IdRes.action_chat_delete, "Delete"),
                new MenuItemBean(IdRes.action_chat_recall, "Recall")};
    }

    /** Called on every stop: the typing monitor goes off until the screen starts again. */
    public void release() {
        turnOnTypingMonitor(false);
    }
}
