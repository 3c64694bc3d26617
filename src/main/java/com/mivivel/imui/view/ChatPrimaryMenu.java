package com.mivivel.imui.view;

import android.content.Context;

import com.hyphenate.easeui.modules.chat.EaseChatPrimaryMenu;

/** The chat's input row: a text field and a send button. */
public class ChatPrimaryMenu extends EaseChatPrimaryMenu {
    public ChatPrimaryMenu(Context context) {
        super(context);
    }
}
