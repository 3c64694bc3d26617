// Stand-in for EaseIMKit (OnConversationChangeListener).
package com.hyphenate.easeui.modules.conversation.interfaces;

public interface OnConversationChangeListener {
    void notifyItemChange(int position);

    void notifyItemRemove(int position);

    void notifyAllChange();
}
