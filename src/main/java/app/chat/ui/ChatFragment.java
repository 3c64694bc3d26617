/*
 * Customizes the EaseUI chat screen. It installs the app's chat layout and primary input menu,
 * styles the message list, restores the conversation's saved draft and saves it again, and
 * refreshes the list when global bus events arrive. Results from picker screens become video,
 * mention or contact-card messages. Recall, delete and record-permission handling run through the
 * layout's callbacks. Errors and typing notices are passed on to an optional host listener.
 * primaryMenu is created in initView and read in initData, so initView must run first.
 */
package app.chat.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.easeui.modules.chat.EaseChatFragment;
import com.hyphenate.easeui.modules.chat.EaseChatInputMenu;
import com.hyphenate.easeui.modules.chat.EaseChatMessageListLayout;
import com.hyphenate.easeui.modules.chat.EaseInputMenuStyle;
import com.hyphenate.easeui.modules.chat.interfaces.OnChatRecordTouchListener;
import com.hyphenate.easeui.modules.chat.interfaces.OnRecallMessageResultListener;
import com.hyphenate.easeui.modules.menu.EasePopupWindowHelper;
import com.hyphenate.easeui.modules.menu.MenuItemBean;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.EMFileHelper;
import com.hyphenate.util.EMLog;
import com.mivivel.imui.view.ChatLayout;
import com.mivivel.imui.view.ChatPrimaryMenu;

import app.common.livedata.EventBus;
import app.common.manager.ChatManager;
import app.res.ColorRes;
import app.res.DrawableRes2;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import com.blankj.utilcode.util.PermissionUtils;
import app.resource.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class ChatFragment extends EaseChatFragment implements OnRecallMessageResultListener,
        OnChatRecordTouchListener {

    /**
     * Tag for the EMLog debug output in onActivityResult.
     */
    public static final String TAG = ChatFragment.class.getSimpleName();
    static {
        String[] callKinds = new String[]{"视频通话", "语音通话"};
    }
    /**
     * Optional host callback; while it is null, chat errors and typing notices are dropped.
     */
    public FragmentInfoListener listener;
    /**
     * Holds the dialog shown while a recall is in flight; recallSuccess and recallFail close it.
     */
    public Dialog recallDialog;
    /**
     * Copied onto the ChatLayout in initView, so it must be set before the view is built.
     */
    public int showType;
    /**
     * Custom input bar created in initView; initData writes the saved draft into its text field.
     */
    public ChatPrimaryMenu primaryMenu;

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Builds a new modal progress dialog on each call and stores it in recallDialog, so the recall
     * result callbacks can dismiss it.
     */
    public final void showRecallProgress() {
        View view = View.inflate(mContext, LayoutRes.demo_layout_progress_recall, null);
        recallDialog = new Dialog(mContext, StyleRes.dialog_recall);
        recallDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recallDialog.setCancelable(false);
        recallDialog.setCanceledOnTouchOutside(true);
        recallDialog.show();
    }


    public final int getLayoutId() {
        return LayoutRes.fragment_chat_list;
    }

    @Override
    public void initData() {
        super.initData();
        // Restores the draft stored for this conversation id; nothing is written when no draft
        // exists.
        String draft = getDraft();
        if (draft != null && primaryMenu.getEditText() != null) {
            primaryMenu.getEditText().setText(draft);
        }

        // Typing notices follow the global chat model setting, which is read once when the
        // fragment initializes.
        chatLayout.turnOnTypingMonitor(ChatManager.getInstance().getChatModel().isTypingMonitorEnabled());

        // All observers below are bound to the view lifecycle, so they detach when the view is
        // destroyed; a null value is ignored.
        EventBus.get().with("message_call_save", Boolean.class).observe(getViewLifecycleOwner(), success -> {
            if (success == null) {
                return;
            }

            if (success) {
                // A saved call record scrolls the list to the newest message; a false value does
                // nothing.
                chatLayout.getChatMessageListLayout().refreshToLatest();
            }
        });


        EventBus.get().with("conversation_delete", EaseEvent.class).observe(getViewLifecycleOwner(),
                change -> {
                    if (change == null) {
                        return;
                    }
                    // Deletion and read events reload the messages in place, while message_change
                    // below also jumps to the latest message.
                    if (change.isMessageChange()) {
                        chatLayout.getChatMessageListLayout().refreshMessages();
                    }
                });
        EventBus.get().with("message_change", EaseEvent.class).observe(getViewLifecycleOwner(),
                messageChangeEvent -> {
                    if (messageChangeEvent == null) {
                        return;
                    }
                    if (messageChangeEvent.isMessageChange()) {
                        chatLayout.getChatMessageListLayout().refreshToLatest();
                    }
                });
        EventBus.get().with("conversation_read", EaseEvent.class).observe(getViewLifecycleOwner(), change -> {
            if (change == null) {
                return;
            }
            if (change.isMessageChange()) {
                chatLayout.getChatMessageListLayout().refreshMessages();
            }
        });
        // The contact channels reload on any non-null event, without checking its kind.
        EventBus.get().with("contact_add", EaseEvent.class).observe(getViewLifecycleOwner(), change -> {
            if (change == null) {
                return;
            }
            if (change != null) {
                chatLayout.getChatMessageListLayout().refreshMessages();
            }
        });
        EventBus.get().with("contact_update", EaseEvent.class).observe(getViewLifecycleOwner(), change -> {
            if (change == null) {
                return;
            }
            if (change != null) {
                chatLayout.getChatMessageListLayout().refreshMessages();
            }
        });
    }


    @Override
    public void initListener() {
        super.initListener();
        // This fragment receives recall results, record-button touches and popup menu clicks.
        chatLayout.setOnRecallMessageResultListener(this);
        chatLayout.setOnChatRecordTouchListener(this);
        chatLayout.setOnPopupWindowItemClickListener(this);
    }

    @Override
    public void initView() {

        // The cast needs the layout_chat view to be a ChatLayout; showType must already hold its
        // value from setShowType.
        chatLayout = (ChatLayout) findViewById(IdRes.layout_chat);
        ((ChatLayout)chatLayout).showType = showType;

        chatLayout.getChatMessageListLayout().setItemShowType(EaseChatMessageListLayout.ShowType.NORMAL);
        chatLayout.getChatMessageListLayout().setBackgroundColor(ContextCompat.getColor(mContext, ColorRes.gray));

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        EaseChatMessageListLayout messageListLayout = chatLayout.getChatMessageListLayout();
        // Called after the gray color above, this drawable replaces it, so the list background
        // ends up black.
        messageListLayout.setBackground(new ColorDrawable(Color.parseColor("#000000")));
        messageListLayout.setAvatarDefaultSrc(ContextCompat.getDrawable(mContext, DrawableRes2.ease_default_avatar));
        messageListLayout.setAvatarShapeType(1);
        // Text sizes are given in sp and converted to pixels for the device's font scale.
        messageListLayout.setItemTextSize((int) EaseCommonUtils.sp2px(mContext, 15));
        messageListLayout.setItemTextColor(ContextCompat.getColor(mContext, ColorRes.black));
        messageListLayout.setTimeTextSize((int) EaseCommonUtils.sp2px(mContext, 10));
        messageListLayout.setTimeTextColor(ContextCompat.getColor(mContext, ColorRes.chat_time_line));
        messageListLayout.setItemReceiverBackground(ResourceUtils.getDrawable(DrawableRes2.bg_receiver_bubble));
        messageListLayout.setItemSenderBackground(ResourceUtils.getDrawable(DrawableRes2.bg_sender_bubble));

        EaseChatInputMenu inputMenu = chatLayout.getChatInputMenu();

        // Replaces the default input bar with the app's own menu, with the emoji panel turned off.
        primaryMenu = new ChatPrimaryMenu(mContext);
        primaryMenu.setMenuShowType(EaseInputMenuStyle.DISABLE_EMOJICON);
        inputMenu.setCustomPrimaryMenu(primaryMenu);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled picks and unknown request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // video picked from local storage
                case 11:
                    if (data != null) {
                        // Duration defaults to 0 when the picker did not supply it.
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        String uriString = data.getStringExtra("uri");
                        EMLog.d(TAG, "path = " + videoPath + " uriString = " + uriString);
                        // A file path is preferred; if the picker returned only a content URI
                        // string, EMFileHelper turns it into a Uri.
                        if (!TextUtils.isEmpty(videoPath)) {
                            chatLayout.sendVideoMessage(Uri.parse(videoPath), duration);
                        } else {
                            Uri uri = EMFileHelper.getInstance().formatInUri(uriString);
                            chatLayout.sendVideoMessage(uri, duration);
                        }
                    }
                    break;
                // user picked for an @ mention
                case 15:
                    if (data != null) {
                        String username = data.getStringExtra("username");
                        chatLayout.inputAtUsername(username, false);
                    }
                    break;
                // contact picked to send as a card
                case 20:
                    if (data != null) {
                        // A missing or null user extra sends no card.
                        EaseUser card =  (EaseUser) data.getSerializableExtra("user");
                        if (card != null) {
                            sendUserCard(card);
                        }

                    }
                    break;
            }
        }
    }

    @Override
    public void onChatError(int code, String errorMsg) {
        if (listener != null) {
            listener.onChatError(code, errorMsg);
        }
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        super.onChatExtendMenuItemClick(view, itemId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Arguments are parsed before the view exists; inflating with a null parent means layout
        // params from the root XML element are not applied.
        initArguments();
        return LayoutInflater.from(viewGroup.getContext()).inflate(getLayoutId(), null);
    }

    @Override
    public boolean onMenuItemClick(MenuItemBean item, EMMessage message) {
        if (item.getItemId() == IdRes.action_chat_delete) {
            chatLayout.deleteMessage(message);
            return true;
        } else if (item.getItemId() == IdRes.action_chat_recall) {
            // The progress dialog is shown before the recall starts, so it is already up when
            // recallSuccess or recallFail tries to dismiss it.
            showRecallProgress();
            chatLayout.recallMessage(message);
            return true;
        }
        // false lets other handlers deal with any menu item other than delete and recall.
        return false;
    }

    @Override
    public void onOtherTyping(String action) {
        if (listener != null) {
            listener.onOtherTyping(action);
        }
    }

    @Override
    public void onPreMenu(EasePopupWindowHelper helper, EMMessage message) {
        // Hides the recall entry before the message popup menu is shown, for every message.
        helper.findItemVisible(IdRes.action_chat_recall, false);
    }

    @Override
    public boolean onRecordTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so recording cannot start without the microphone
        // permission; the request also asks for storage access.
        boolean micPermission = PermissionUtils.isGranted(new String[]{Manifest.permission.RECORD_AUDIO});
        if (!micPermission) {
            requestRecordPermission();
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The draft is saved only when the host activity is finishing, not on an ordinary stop
        // such as switching apps; then true is posted on message_not_send so observers know a
        // draft was stored.
        if (mContext != null && mContext.isFinishing()) {
            if (chatLayout.getChatInputMenu() != null) {
                String content = chatLayout.getInputContent();
                saveDraft(content);

                EventBus.get().with("message_not_send").postValue(true);
            }
        }

        ((ChatLayout)chatLayout).release();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!chatLayout.getChatMessageListLayout().isGroupChat()) {
            return;
        }

        // In TextWatcher terms, count == 1 means exactly one character was inserted at start, so
        // that character is checked for "@".
        if (count == 1) {
            String text = String.valueOf(s.charAt(start));
            if ("@".equals(text)) {

            }
        }
    }

    @Override
    public void recallFail(int code, String reason) {
        // Both recall outcomes simply close the dialog; the null and isShowing checks cover a
        // result that arrives when no dialog is open.
        if (recallDialog != null && recallDialog.isShowing()) {
            recallDialog.dismiss();
        }
    }

    @Override
    public void recallSuccess(EMMessage message) {
        if (recallDialog != null && recallDialog.isShowing()) {
            recallDialog.dismiss();
        }
    }

    @Override
    public void onUserAvatarClick(String username) {

    }

    @Override
    public void onUserAvatarLongClick(String username) {

    }

    @Override
    public void selectVideoFromLocal() {
        super.selectVideoFromLocal();
    }

    @Override
    public boolean onBubbleLongClick(View v, EMMessage message) {
        return false;
    }

    @Override
    public boolean onBubbleClick(EMMessage message) {
        return false;
    }

    /**
     * Set by the host; replaces any previous listener.
     */
    public void setOnFragmentInfoListener(FragmentInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Host-side sink for the chat errors and typing notices that this fragment passes on.
     */
    public interface FragmentInfoListener {

        void onChatError(int code, String errorMsg);

        void onOtherTyping(String action);
    }

    public final void requestRecordPermission() {
        PermissionUtils.permission(Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    public final String getDraft() {
        // Drafts are keyed by conversation id, so each conversation keeps its own unsent text.
        return ChatManager.getInstance().getChatModel().getDraft(conversationId);
    }

    public final void sendUserCard(EaseUser user) {
        // Builds a custom "userCard" message with uid, nickname and avatar params and addresses it
        // to the current conversation; whatever renders the card must read these same keys.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody customBody = new EMCustomMessageBody("userCard");
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUsername());
        params.put("nickname", user.getNickname());
        params.put("avatar", user.getAvatar());
        customBody.setParams(params);
        message.setBody(customBody);
        message.setTo(conversationId);
        chatLayout.sendMessage(message);
    }

    public final void saveDraft(String content) {
        // Uses the same key as getDraft, so the saved text comes back the next time this
        // conversation opens.
        ChatManager.getInstance().getChatModel().saveDraft(conversationId, content);
    }

}
