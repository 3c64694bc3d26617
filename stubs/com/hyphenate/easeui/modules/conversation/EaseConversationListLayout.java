// Stand-in for EaseIMKit (EaseConversationListLayout): a list of the in-memory conversations, newest first, built in code.
package com.hyphenate.easeui.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.interfaces.OnItemClickListener;
import com.hyphenate.easeui.modules.conversation.interfaces.OnConversationChangeListener;
import com.hyphenate.easeui.modules.conversation.interfaces.OnConversationLoadListener;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;
import com.hyphenate.easeui.modules.menu.OnPopupMenuItemClickListener;
import com.hyphenate.easeui.modules.menu.OnPopupMenuPreShowListener;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationListLayout extends RecyclerView {
    /** Id given to each row's "more" view (set by the app's subclass). */
    protected int moreViewId = View.NO_ID;
    private final List<EaseConversationInfo> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemClickListener moreListener;
    private OnConversationLoadListener loadListener;
    private OnConversationChangeListener changeListener;

    public EaseConversationListLayout(Context context) {
        this(context, null);
    }

    public EaseConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Rows());
    }

    public void init(Context context) {
    }

    /** Rebuilds the rows from the client's conversations (newest last message first). */
    public void loadDefaultData() {
        List<EaseConversationInfo> list = new ArrayList<>();
        for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
            EaseConversationInfo info = new EaseConversationInfo();
            info.setInfo(c);
            EMMessage last = c.getLastMessage();
            info.setTimestamp(last == null ? 0 : last.getMsgTime());
            list.add(info);
        }
        list.sort((a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        setData(list);
        if (loadListener != null) {
            loadListener.loadDataFinish(list);
        }
    }

    public void setData(List<EaseConversationInfo> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        getAdapter().notifyDataSetChanged();
    }

    public List<EaseConversationInfo> getData() {
        return data;
    }

    public EaseConversationInfo getItem(int position) {
        return data.get(position);
    }

    public void deleteConversation(int position, EaseConversationInfo info) {
        if (info.getInfo() instanceof EMConversation) {
            EMClient.getInstance().chatManager().deleteConversation(((EMConversation) info.getInfo()).conversationId(), true);
        }
        data.remove(info);
        getAdapter().notifyItemRemoved(position);
        if (changeListener != null) {
            changeListener.notifyItemRemove(position);
        }
    }

    public void refreshList() {
        getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public void setMoreBtnClickListener(OnItemClickListener l) {
        moreListener = l;
    }

    /**
     * Ignores the listener: rows here have no long-press popup menu, whereas the kit's list shows
     * one and reports its item clicks through this listener.
     */
    public void setOnPopupMenuItemClickListener(OnPopupMenuItemClickListener l) {
    }

    /**
     * Ignores the listener too, so no pre-show hook runs; the kit calls it before showing a row's
     * popup menu.
     */
    public void setOnPopupMenuPreShowListener(OnPopupMenuPreShowListener l) {
    }

    public void setOnConversationLoadListener(OnConversationLoadListener l) {
        loadListener = l;
    }

    public void setOnConversationChangeListener(OnConversationChangeListener l) {
        changeListener = l;
    }

    private class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(0, -2, 1));
            TextView more = new TextView(parent.getContext());
            more.setText("...");
            more.setId(moreViewId);
            row.addView(more);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            Object info = data.get(position).getInfo();
            String text = "";
            if (info instanceof EMConversation) {
                EMConversation c = (EMConversation) info;
                EaseUser user = EaseIM.getInstance().getUserProvider() == null ? null
                        : EaseIM.getInstance().getUserProvider().getUser(c.conversationId());
                EMMessage last = c.getLastMessage();
                text = (user == null ? c.conversationId() : user.getNickname()) + "\n" + (last == null ? "" : last.getBody());
            }
            ((TextView) row.getChildAt(0)).setText(text);
            int pos = holder.getAdapterPosition();
            row.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, pos);
                }
            });
            row.getChildAt(1).setOnClickListener(v -> {
                if (moreListener != null) {
                    moreListener.onItemClick(v, pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
