package com.mivivel.imui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.hyphenate.easeui.modules.conversation.EaseConversationListLayout;

import app.res.IdRes;

/** The conversation list; each row's "more" view has the id conversation_more. */
public class ConversationListLayout extends EaseConversationListLayout {
    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        moreViewId = IdRes.conversation_more;
    }
}
