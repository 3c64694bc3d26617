/*
 * Shows the conversation list with pull-to-refresh and a per-item action dialog for blacklisting
 * and deletion, and reloads it when bus events report message, contact, group or chat-room
 * changes. onViewCreated builds the views and the view model, and initView starts a login. Only
 * after the login callback does observeViewModel run on the UI thread to subscribe to view-model
 * results and bus channels. Results go through ResourceParser to observers created for each
 * emission. onActivityCreated then runs initData, which chooses between a view-model load and the
 * layout's default load.
 */
package app.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.interfaces.OnItemClickListener;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.easeui.modules.conversation.interfaces.OnConversationChangeListener;
import com.hyphenate.easeui.modules.conversation.interfaces.OnConversationLoadListener;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;
import com.hyphenate.easeui.modules.menu.EasePopupMenuHelper;
import com.hyphenate.easeui.modules.menu.OnPopupMenuItemClickListener;
import com.hyphenate.easeui.modules.menu.OnPopupMenuPreShowListener;
import com.hyphenate.easeui.ui.base.EaseBaseFragment;
import com.hyphenate.util.EMLog;
import com.mivivel.imui.mvvm.activity.ChatActivity;
import com.mivivel.imui.view.ConversationListLayout;

import com.app.chat.im.callback.LoginCallback;
import app.common.interfaces.ResourceParser;
import app.common.livedata.EventBus;
import app.common.manager.ChatManager;
import com.app.chat.im.common.result.Resource;
import app.common.observer.BaseObserver;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui.dialog.MoreActionDialog;
import app.viewmodel.BaseEventViewModel;
import app.viewmodel.ContactViewModel;
import app.resource.ResourceUtils;

import java.util.List;

public class ConversationListFragment extends EaseBaseFragment implements
        OnItemClickListener,
        OnPopupMenuItemClickListener,
        OnPopupMenuPreShowListener,
        SwipeRefreshLayout.OnRefreshListener,
        OnConversationLoadListener,
        OnConversationChangeListener {

    /**
     * Tag for the EMLog output in onMenuItemClick.
     */
    public static final String TAG = ConversationListFragment.class.getSimpleName();
    public ContactViewModel viewModel;
    /**
     * Turns each view-model Resource into calls on the observer passed to dispatchResult.
     */
    public ResourceParser callback = new ResourceParser();
    public ConversationListLayout conversationList;
    /**
     * Its spinner is stopped by finishRefresh once a load finishes or fails.
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * Called only from the login callback, after the view model exists. Observers use the view
     * lifecycle, not the fragment lifecycle.
     */
    public final void observeViewModel() {
        // Skips subscribing if the activity or the view is already gone, because the login
        // callback may run after either is destroyed.
        if (isActivityDisable()) {
            return;
        }
        LifecycleOwner owner = getViewLifecycleOwnerLiveData().getValue();
        if (owner == null) {
            return;
        }
        // A new observer is built for each emission; clear results reload the default data and
        // blacklist results show a toast.
        viewModel.getDeleteContactResult().observe(owner, response -> {

            dispatchResult(response, new DeleteConversationObserver(this));
        });

        viewModel.getClearResult().observe(owner, response -> {

            dispatchResult(response, new LoadDefaultDataObserver(this));
        });

        viewModel.getBlackListResult().observe(owner, response -> dispatchResult(response, new ShowToastObserver(this)));

        viewModel.getConversationsResult().observe(owner, response -> dispatchResult(response, new ConversationListObserver(this, true)));

        // This bus comes from a BaseEventViewModel scoped to this fragment, not from the
        // EventBus.get() call used in notifyItemChange.
        EventBus eventBus = new ViewModelProvider(this).get(BaseEventViewModel.class).getEventBus();
        // Every EaseEvent channel goes to onConversationEvent, which decides by event kind whether
        // to reload.
        eventBus.with("notify_change", EaseEvent.class).observe(owner, this::onConversationEvent);
        eventBus.with("message_change", EaseEvent.class).observe(owner, this::onConversationEvent);
        eventBus.with("group_change", EaseEvent.class).observe(owner, this::onConversationEvent);
        eventBus.with("chat_room_change", EaseEvent.class).observe(owner, this::onConversationEvent);

        eventBus.with("conversation_delete", EaseEvent.class).observe(owner, this::onConversationEvent);
        eventBus.with("nick_name_change", EaseEvent.class).observe(owner, this::onConversationEvent);
        eventBus.with("conversation_read", EaseEvent.class).observe(owner, this::onConversationEvent);
        eventBus.with("contact_change", EaseEvent.class).observe(owner, this::onConversationEvent);
        eventBus.with("contact_add", EaseEvent.class).observe(owner, this::onConversationEvent);
        eventBus.with("contact_update", EaseEvent.class).observe(owner, this::onConversationEvent);

        // Both Boolean channels share onLoginChanged, where only true triggers a reload.
        eventBus.with("message_call_save", Boolean.class).observe(owner, this::onLoginChanged);
        eventBus.with("message_not_send", Boolean.class).observe(owner, this::onLoginChanged);

        eventBus.with("message_receive", EaseEvent.class).observe(owner, this::onConversationEvent);
    }

    public void finishRefresh() {
        // Does nothing if the host is finishing or the layout was never found; the reset is posted
        // to the UI thread, so it can be called from any thread.
        if (mContext.isFinishing() || refreshLayout == null) {
            return;
        }

        runOnUiThread(() -> {
            refreshLayout.setRefreshing(false);
        });
    }

    public int getLayoutId() {
        return LayoutRes.fragment_conversation;
    }

    public void initData() {
        // The view model loads conversations only when logged in with no conversation held
        // locally, for example on a first login; otherwise the layout's default load runs.
        if (ChatManager.getInstance().isLoggedIn()
                && EMClient.getInstance().chatManager().getAllConversations().isEmpty()) {

            viewModel.loadConversations();
        } else {
            conversationList.loadDefaultData();
        }

        // The blacklist loads on every initData, whichever branch ran above.
        viewModel.loadBlackList();
    }

    public void initListener() {
        conversationList.setOnItemClickListener(this);
        conversationList.setOnPopupMenuItemClickListener(this);
        conversationList.setOnPopupMenuPreShowListener(this);
        conversationList.setOnConversationLoadListener(this);
        conversationList.setOnConversationChangeListener(this);
        // Taps on the more button also reach onItemClick, which tells them apart by view id.
        conversationList.setMoreBtnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    public void initView(Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) findViewById(IdRes.ll_root);
        refreshLayout = (SwipeRefreshLayout) findViewById(IdRes.srl_refresh);
        conversationList = (ConversationListLayout) findViewById(IdRes.list_conversation);
        conversationList.setBackgroundColor(ResourceUtils.getColor(ColorRes.chat_conversation_background));
        conversationList.init(getContext());

        // Scoped to this fragment, so the observer methods and the dialog callback all use this
        // same instance.
        viewModel = new ViewModelProvider(this).get(ContactViewModel.class);

        // start observing only after login has completed
        viewModel.login(new LoginCallback() {
            @Override
            public void onCallback() {
                // The login callback may arrive off the main thread, and LiveData observe must be
                // called on the main thread, so the subscription is posted there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        observeViewModel();
                    }
                });
            }
        });
    }

    @Override
    public void loadDataFail(String message) {
        // Success and failure both stop the refresh spinner.
        finishRefresh();
    }

    @Override
    public void loadDataFinish(List<EaseConversationInfo> data) {
        finishRefresh();
    }

    @Override
    public void notifyAllChange() {

    }

    @Override
    public void notifyItemChange(int position) {
        // Any item change is sent again as message_change on the global bus, where ChatFragment
        // scrolls to the latest message.
        EventBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));
    }

    @Override
    public void notifyItemRemove(int position) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so viewModel and conversationList from initView already exist.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only EMConversation items respond: the more button opens the action dialog, and any
        // other tap opens the chat for that conversation id.
        EaseConversationInfo conversationInfo = conversationList.getItem(position);
        Object object = conversationInfo.getInfo();
        if (object instanceof EMConversation) {
            ChatManager manager = ChatManager.getInstance();
            EMConversation conversation = (EMConversation) object;
            EaseUser user = manager.getUser(conversation.conversationId());
            if (view.getId() == IdRes.conversation_more) {
                MoreActionDialog dialog = new MoreActionDialog(mContext, user, position, new PopupMenuCallback());
                dialog.show();
                return;
            } else {
                ChatActivity.actionStart(mContext,conversation.conversationId(),user);
            }
        }
    }

    @Override
    public void onMenuPreShow(EasePopupMenuHelper menuHelper, int position) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item, int position) {
        // Only logs; returning false leaves the item unhandled.
        EMLog.i(TAG, "click menu position = " + position);
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the list; loadDataFinish or loadDataFail then ends the spinner.
        conversationList.loadDefaultData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must exist before initListener attaches to them, so initView runs first.
        initView(savedInstanceState);
        initListener();
    }

    /**
     * A null value is ignored and false does nothing; only true reloads the list.
     */
    public final void onLoginChanged(Boolean aBoolean) {
        if (aBoolean == null) {
            return;
        }

        if (aBoolean) {
            conversationList.loadDefaultData();
        }
    }

    public final void onConversationEvent(EaseEvent change) {
        if (change == null) {
            return;
        }
        // Reloads on message, notify, group leave or change, chat-room leave or chat-room type,
        // and contact events; other kinds are ignored.
        if (change.isMessageChange() || change.isNotifyChange() || change.isGroupLeave()
                || change.isChatRoomLeave() || change.isContactChange()
                || change.type == EaseEvent.TYPE.CHAT_ROOM || change.isGroupChange()) {
            conversationList.loadDefaultData();
        }
    }




    /**
     * Links the action dialog to the view model's blacklist calls and to deleting from the list;
     * positions are the list indexes given to the dialog when it was built.
     */
    public class PopupMenuCallback implements MoreActionDialog.MoreActionListener {

        @Override
        public boolean isInBlackList(int postion, String name) {
            return viewModel.isBlocked(name);
        }

        @Override
        public void onAddToBlackList(int position, String name) {
            viewModel.addToBlackList(name);
        }

        @Override
        public void onRemoveFromBlackList(int position, String name) {
            viewModel.removeFromBlackList(name);
        }

        @Override
        public void onDeleteContact(int postion, String name) {
            // Deletes the item at the dialog's position and then refreshes; items that are not
            // conversations are left unchanged.
            EaseConversationInfo conversation = conversationList.getItem(postion);
            Object object = conversation.getInfo();
            if (object instanceof EMConversation) {
                conversationList.deleteConversation(postion, conversation);
                conversationList.refreshList();
            }

        }
    }

    /**
     * Sends the result to ResourceParser together with the observer; while callback is null the
     * result is dropped.
     */
    public <T> void dispatchResult(Resource<T> response, @NonNull BaseObserver<T> observer) {
        if (callback != null) {
            callback.parseResource(response, observer);
        }
    }
}
