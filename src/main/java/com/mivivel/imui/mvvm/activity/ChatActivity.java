/*
 * Opens a one-to-one chat screen, built in code as a title view stacked above a ChatFragment
 * container. The peer's id and optional EaseUser come in through the intent, and the activity
 * shows a fallback title at once. It then asks ChatRoomViewModel for the peer's profile. Each
 * LiveData result is routed through ResourceParser to an observer from app.chat.observer. Those
 * observers read and write the activity's peer fields through the static accessors and call
 * refreshTitle to show them. The container id is saved across recreation, so the system-restored
 * fragment is found again rather than a second one being added.
 */
package com.mivivel.imui.mvvm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.hyphenate.easeui.domain.EaseUser;

import app.chat.observer.ChatTitleObserver;
import app.chat.observer.ConversationDeleteObserver;
import app.chat.observer.OperationSuccessObserver;
import app.chat.observer.UserInfoObserver;
import app.chat.ui.ChatFragment;
import app.common.interfaces.ResourceParser;
import app.viewmodel.BaseEventViewModel;
import app.viewmodel.ChatRoomViewModel;

/**
 * One-to-one chat with a peer: a title with the peer's profile above ChatFragment. The observers of
 * app.chat.observer reach its state through the static accessors.
 */
public class ChatActivity extends AppCompatActivity {
    /**
     * Each peer field below starts from the intent and is overwritten later through the static
     * setters.
     */
    public String conversationId;
    public String nickname;
    public String avatar;
    public String userDesc;
    public int sex;
    public TitleView titleView;
    public ChatFragment fragment;
    public ChatRoomViewModel viewModel;
    public final ResourceParser parser = new ResourceParser();
    /**
     * Kept so onSaveInstanceState can store it; the restored fragment is looked up by this id.
     */
    private int containerId;

    public static void actionStart(Context context, String conversationId, EaseUser user) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("user", user);
        // An Activity context can start activities in its own task; any other context, such as the
        // application, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversationId = getIntent().getStringExtra("conversationId");
        EaseUser user = (EaseUser) getIntent().getSerializableExtra("user");
        // Without an EaseUser the title shows the conversation id until the profile arrives.
        nickname = user == null ? conversationId : user.getNickname();
        avatar = user == null ? null : user.getAvatar();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TitleView(this);
        root.addView(titleView);
        FrameLayout container = new FrameLayout(this);
        // Reusing the saved id after recreation lets findFragmentById find the restored fragment;
        // a fresh id would miss it, and a duplicate would then be added.
        containerId = savedInstanceState != null && savedInstanceState.containsKey("containerId")
                ? savedInstanceState.getInt("containerId") : View.generateViewId();
        container.setId(containerId);
        // Width -1 is MATCH_PARENT; a height of 0 with weight 1 gives the chat all the space below
        // the title.
        root.addView(container, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        // Shows the fallback title at once; userDesc is still null and sex is still 0 at this
        // point.
        refreshTitle(this);

        viewModel = new ViewModelProvider(this).get(ChatRoomViewModel.class);
        // A new observer is built for every emission, and each one wraps this activity.
        viewModel.getUserInfoResult().observe(this, r -> parser.parseResource(r, new UserInfoObserver(this)));
        viewModel.getChatRoomResult().observe(this, r -> parser.parseResource(r, new ChatTitleObserver(this)));
        viewModel.getDeleteContactResult().observe(this, r -> parser.parseResource(r, new ConversationDeleteObserver(this, new ViewModelProvider(this).get(BaseEventViewModel.class))));
        viewModel.getBlackListResult().observe(this, r -> parser.parseResource(r, new OperationSuccessObserver(this)));
        // Started after the observers are attached; its result comes back through
        // getUserInfoResult.
        viewModel.loadUserInfo(conversationId);

        fragment = (ChatFragment) getSupportFragmentManager().findFragmentById(container.getId());
        if (fragment == null) {
            fragment = new ChatFragment();
            Bundle args = new Bundle();
            args.putString("conversationId", conversationId);
            args.putInt("chatType", 1);
            fragment.setArguments(args);
            // Also called on a restored fragment, because the show type is set on the instance and
            // not carried in the arguments.
            fragment.setShowType(1);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        } else {
            fragment.setShowType(1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate pick the same container id after recreation.
        outState.putInt("containerId", containerId);
    }

    public static String getConversationId(ChatActivity a) {
        return a.conversationId;
    }

    /**
     * The setters only store the value; the title changes only when refreshTitle is called
     * afterwards.
     */
    public static void setNickname(ChatActivity a, String nickname) {
        a.nickname = nickname;
    }

    public static void setAvatar(ChatActivity a, String avatar) {
        a.avatar = avatar;
    }

    public static void setUserDesc(ChatActivity a, String desc) {
        a.userDesc = desc;
    }

    public static void setSex(ChatActivity a, int sex) {
        a.sex = sex;
    }

    public static String getNickname(ChatActivity a) {
        return a.nickname;
    }

    public static String getAvatar(ChatActivity a) {
        return a.avatar;
    }

    public static String getUserDesc(ChatActivity a) {
        return a.userDesc;
    }

    public static int getSex(ChatActivity a) {
        return a.sex;
    }

    /**
     * Pushes the current peer fields into the title view.
     */
    public static void refreshTitle(ChatActivity a) {
        a.titleView.setUserInfo(a.conversationId, a.avatar, a.nickname, a.userDesc, a.sex);
    }

    public static TitleView getTitleView(ChatActivity a) {
        return a.titleView;
    }

    /** The peer's name and "age constellation" line. */
    public static class TitleView extends LinearLayout {
        public final TextView nameView;
        public final TextView descView;
        public String userId;
        public String avatarUrl;
        public int sex;

        public TitleView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            nameView = new TextView(context);
            descView = new TextView(context);
            addView(nameView);
            addView(descView);
        }

        /**
         * Only the nickname and desc are shown; the id, avatar URL and sex are just kept in
         * fields.
         */
        public void setUserInfo(String userId, String avatarUrl, String nickname, String desc, int sex) {
            this.userId = userId;
            this.avatarUrl = avatarUrl;
            this.sex = sex;
            nameView.setText(nickname);
            descView.setText(desc);
        }
    }
}
