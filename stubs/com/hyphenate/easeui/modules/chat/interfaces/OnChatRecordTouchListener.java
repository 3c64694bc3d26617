// Stand-in for EaseIMKit (OnChatRecordTouchListener).
package com.hyphenate.easeui.modules.chat.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnChatRecordTouchListener {
    boolean onRecordTouch(View v, MotionEvent event);
}
