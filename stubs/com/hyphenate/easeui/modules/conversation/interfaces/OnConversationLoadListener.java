// Stand-in for EaseIMKit (OnConversationLoadListener).
package com.hyphenate.easeui.modules.conversation.interfaces;

import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;

import java.util.List;

public interface OnConversationLoadListener {
    void loadDataFinish(List<EaseConversationInfo> data);

    void loadDataFail(String message);
}
