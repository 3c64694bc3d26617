// Stand-in for EaseIMKit (EaseChatMessageListLayout): the conversation's messages, oldest first, as text bubbles built in code.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Item show type, avatar shape and default avatar, and time text size and color are only stored
 * here; each bubble is a bare TextView with the body text, text size and color and background,
 * unlike the kit's rows, which also draw avatars and times.
 */
public class EaseChatMessageListLayout extends RecyclerView {
    public enum ShowType { NORMAL, LEFT }

    public interface BubbleListener {
        void onBubbleLongClick(TextView v, EMMessage message);
    }

    private final List<EMMessage> messages = new ArrayList<>();
    private String conversationId;
    private int chatType = 1;
    public ShowType showType = ShowType.NORMAL;
    public Drawable avatarDefault, receiverBackground, senderBackground;
    public int avatarShapeType, itemTextSize, itemTextColor, timeTextSize, timeTextColor;
    BubbleListener bubbleListener;

    public EaseChatMessageListLayout(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Bubbles());
    }

    void init(String conversationId, int chatType) {
        this.conversationId = conversationId;
        this.chatType = chatType;
    }

    public void setItemShowType(ShowType type) {
        showType = type;
    }

    public void setAvatarDefaultSrc(Drawable d) {
        avatarDefault = d;
    }

    public void setAvatarShapeType(int type) {
        avatarShapeType = type;
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
    }

    public void setTimeTextSize(int size) {
        timeTextSize = size;
    }

    public void setTimeTextColor(int color) {
        timeTextColor = color;
    }

    public void setItemReceiverBackground(Drawable d) {
        receiverBackground = d;
    }

    public void setItemSenderBackground(Drawable d) {
        senderBackground = d;
    }

    public boolean isGroupChat() {
        return chatType == 2;
    }

    public List<EMMessage> getMessages() {
        return messages;
    }

    /** Reloads the conversation's messages. */
    public void refreshMessages() {
        messages.clear();
        EMConversation c = conversationId == null ? null : EMClient.getInstance().chatManager().getConversation(conversationId, false);
        if (c != null) {
            messages.addAll(c.getAllMessages());
            c.markAllMessagesAsRead();
        }
        getAdapter().notifyDataSetChanged();
    }

    public void refreshToLatest() {
        refreshMessages();
        if (!messages.isEmpty()) {
            scrollToPosition(messages.size() - 1);
        }
    }

    private class Bubbles extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView v = new TextView(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(-2, -2));
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView v = (TextView) holder.itemView;
            EMMessage m = messages.get(position);
            v.setText(String.valueOf(m.getBody()));
            if (itemTextSize > 0) {
                v.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            }
            v.setTextColor(itemTextColor);
            Drawable bg = m.direct() == EMMessage.Direct.SEND ? senderBackground : receiverBackground;
            v.setBackground(bg == null ? null : bg.getConstantState().newDrawable());
            v.setOnLongClickListener(x -> {
                if (bubbleListener != null) {
                    bubbleListener.onBubbleLongClick(v, m);
                }
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
