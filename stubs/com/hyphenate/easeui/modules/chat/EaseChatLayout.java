// Stand-in for EaseIMKit (EaseChatLayout): message list above input menu; sends, deletes and recalls through the in-memory client.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.easeui.modules.chat.interfaces.OnChatLayoutListener;
import com.hyphenate.easeui.modules.chat.interfaces.OnChatRecordTouchListener;
import com.hyphenate.easeui.modules.chat.interfaces.OnMenuChangeListener;
import com.hyphenate.easeui.modules.chat.interfaces.OnRecallMessageResultListener;
import com.hyphenate.easeui.modules.menu.EasePopupWindowHelper;
import com.hyphenate.easeui.modules.menu.MenuItemBean;

public class EaseChatLayout extends LinearLayout {
    private final EaseChatMessageListLayout messageList;
    private final EaseChatInputMenu inputMenu;
    private String conversationId;
    public boolean typingMonitor;
    /** Popup menu items (id, title) offered on a bubble's long click; set by the app's subclass. */
    protected MenuItemBean[] menuItems = new MenuItemBean[0];
    private OnRecallMessageResultListener recallListener;
    private OnChatRecordTouchListener recordTouchListener;
    private OnMenuChangeListener menuListener;
    private OnChatLayoutListener layoutListener;

    public EaseChatLayout(Context context) {
        this(context, null);
    }

    public EaseChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        messageList = new EaseChatMessageListLayout(context);
        inputMenu = new EaseChatInputMenu(context);
        addView(messageList, new LayoutParams(-1, 0, 1));
        addView(inputMenu, new LayoutParams(-1, -2));
        inputMenu.sendListener = this::sendTextMessage;
        messageList.bubbleListener = (v, m) -> {
            if (layoutListener != null && layoutListener.onBubbleLongClick(v, m)) {
                return;
            }
            EasePopupWindowHelper helper = new EasePopupWindowHelper();
            for (MenuItemBean item : menuItems) {
                helper.addItemMenu(new MenuItemBean(item.getItemId(), item.getTitle()));
            }
            if (menuListener != null) {
                menuListener.onPreMenu(helper, m);
            }
            PopupMenu popup = new PopupMenu(getContext(), v);
            for (MenuItemBean item : helper.getVisibleItems()) {
                popup.getMenu().add(0, item.getItemId(), 0, item.getTitle());
            }
            popup.setOnMenuItemClickListener(mi -> menuListener != null
                    && menuListener.onMenuItemClick(new MenuItemBean(mi.getItemId(), String.valueOf(mi.getTitle())), m));
            popup.show();
        };
    }

    public void init(String conversationId, int chatType) {
        this.conversationId = conversationId;
        messageList.init(conversationId, chatType);
    }

    public void loadDefaultData() {
        messageList.refreshToLatest();
    }

    public EaseChatMessageListLayout getChatMessageListLayout() {
        return messageList;
    }

    public EaseChatInputMenu getChatInputMenu() {
        return inputMenu;
    }

    /**
     * Only stored here. With the monitor on, the kit sends typing notices and reports the peer's
     * through onOtherTyping, which this stub never calls.
     */
    public void turnOnTypingMonitor(boolean on) {
        typingMonitor = on;
    }

    public void setOnRecallMessageResultListener(OnRecallMessageResultListener l) {
        recallListener = l;
    }

    /**
     * Kept but never called, since this stub records no voice.
     */
    public void setOnChatRecordTouchListener(OnChatRecordTouchListener l) {
        recordTouchListener = l;
    }

    public void setOnPopupWindowItemClickListener(OnMenuChangeListener l) {
        menuListener = l;
    }

    public void setOnChatLayoutListener(OnChatLayoutListener l) {
        layoutListener = l;
    }

    public String getInputContent() {
        return inputMenu.getPrimaryMenu().getEditText().getText().toString();
    }

    public void inputAtUsername(String username, boolean autoAddAtSymbol) {
        inputMenu.getPrimaryMenu().getEditText().append((autoAddAtSymbol ? "@" : "") + username + " ");
    }

    public void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, conversationId));
    }

    public void sendVideoMessage(Uri uri, int duration) {
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
        m.setBody(new EMVideoMessageBody(uri, duration));
        m.setTo(conversationId);
        sendMessage(m);
    }

    /**
     * The chat type given to init never reaches the message, so group chats go out as one-to-one
     * messages, unlike the kit, which marks them as group messages.
     */
    public void sendMessage(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshToLatest();
    }

    public void deleteMessage(EMMessage message) {
        EMConversation c = EMClient.getInstance().chatManager().getConversation(conversationId, false);
        if (c != null) {
            c.removeMessage(message.getMsgId());
        }
        messageList.refreshMessages();
    }

    public void recallMessage(EMMessage message) {
        boolean ok = EMClient.getInstance().chatManager().recallMessage(message);
        messageList.refreshMessages();
        if (recallListener != null) {
            if (ok) {
                recallListener.recallSuccess(message);
            } else {
                recallListener.recallFail(1, "message not found");
            }
        }
    }
}
