// Stand-in for EaseIMKit (EaseChatInputMenu): holds the primary menu; its send button sends the typed text.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.hyphenate.easeui.modules.chat.interfaces.IChatPrimaryMenu;

/**
 * Only the primary menu is held here, while the kit's input menu also carries emoji and extend
 * menus.
 */
public class EaseChatInputMenu extends FrameLayout {
    public interface SendListener {
        void onSend(String text);
    }

    private IChatPrimaryMenu primaryMenu;
    SendListener sendListener;

    public EaseChatInputMenu(Context context) {
        super(context);
        setCustomPrimaryMenu(new EaseChatPrimaryMenu(context));
    }

    public void setCustomPrimaryMenu(IChatPrimaryMenu menu) {
        removeAllViews();
        primaryMenu = menu;
        addView((View) menu);
        if (menu instanceof EaseChatPrimaryMenu) {
            EaseChatPrimaryMenu m = (EaseChatPrimaryMenu) menu;
            m.sendButton.setOnClickListener(v -> {
                String text = m.getEditText().getText().toString();
                if (!text.isEmpty() && sendListener != null) {
                    m.getEditText().setText("");
                    sendListener.onSend(text);
                }
            });
        }
    }

    public IChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }
}
