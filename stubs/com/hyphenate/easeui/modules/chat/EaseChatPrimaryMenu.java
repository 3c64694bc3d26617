// Stand-in for EaseIMKit (the kit's primary input menu): a text field and a send button, built in code.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.modules.chat.interfaces.IChatPrimaryMenu;

public class EaseChatPrimaryMenu extends LinearLayout implements IChatPrimaryMenu {
    public final EditText editText;
    public final Button sendButton;
    public EaseInputMenuStyle style = EaseInputMenuStyle.All;

    public EaseChatPrimaryMenu(Context context) {
        super(context);
        editText = new EditText(context);
        sendButton = new Button(context);
        sendButton.setText("Send");
        addView(editText, new LayoutParams(0, -2, 1));
        addView(sendButton);
    }

    /**
     * Only stores the style; the kit's menu hides its voice and emoji controls to match.
     */
    @Override
    public void setMenuShowType(EaseInputMenuStyle style) {
        this.style = style;
    }

    @Override
    public EditText getEditText() {
        return editText;
    }
}
