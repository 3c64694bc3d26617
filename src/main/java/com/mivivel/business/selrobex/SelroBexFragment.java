/*
 * Shows voice cards in a vertical list and asks SelroBexRepository for the next page when the list
 * is scrolled down to its end. Each repository call carries a Message that comes back in
 * handleMessage, which switches on msg.c. One MediaPlayer at a time plays a card's voice:
 * playingPosition names its row, and the adapter gets payload 5 when play is asked for, 3 when it
 * starts and 4 when it stops. A chat with an author goes through pendingChat and
 * CODE_PROFILE_READY.
 */
package com.mivivel.business.selrobex;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.brinovel.zyb.R;
import com.mivivel.base.Message;
import com.mivivel.business.selrobex.detailbean.bean.SelroBexBean;
import com.mivivel.business.selrobex.gift.GiftBean;
import com.mivivel.imui.mvvm.activity.ChatActivity;

import java.util.List;

import app.base.BaseFragment;
import app.base.MessageHandler;
import app.common.manager.ChatManager;
import app.dialog.GiftDialog;
import app.dialog.UserDetailDialog;
import app.resource.ResourceUtils;
import app.selrobex.ui.SelroBexAdapter;
import app.selrobex.ui.SelroBexRepository;
import app.user.model.UserInfo;
import app.util.ToastHelper;
import message.notice.MessageActivity;
import user.profile.ProfileActivity;

/**
 * The voice feed tab: pages of voice cards with their authors; play, like, share, gift, report,
 * author card and chat; its button opens the messages screen. Replies of SelroBexRepository come
 * back in handleMessage by code.
 */
public class SelroBexFragment extends BaseFragment implements SelroBexAdapter.SelroBexListener, MessageHandler {
    /** Request code of the filter screen (it answers RESULT_CANCELED with the "isChange" extra). */
    public static final int REQUEST_FILTER = 100;
    /** Code loadSelfProfile answers with once the own profile is complete: the pending chat opens. */
    public static final int CODE_PROFILE_READY = 8;
    /** DoingType of /yinyu/user-doing: 1 like and 2 unlike (equal to updateAppreciate's actions), 3 share, 4 play. */
    public static final int DOING_LIKE = 1, DOING_UNLIKE = 2, DOING_SHARE = 3, DOING_PLAY = 4;

    public RecyclerView recyclerView;
    public SelroBexAdapter adapter;
    public SelroBexRepository repository = new SelroBexRepository();
    /**
     * Keeps page requests from overlapping. It is set before fetchFateList and cleared by reply 2,
     * by codes -1, -2 and -3, or by refreshDataSetChanged.
     */
    public boolean loading;
    /**
     * Set by the author dialog's listener and read when CODE_PROFILE_READY arrives.
     */
    public SelroBexBean pendingChat;
    /**
     * At most one exists, because onItemClick calls stopPlaying before creating a new one.
     */
    public MediaPlayer player;
    /**
     * -1 when nothing plays; stopPlaying resets it together with player.
     */
    public int playingPosition = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_music_fate);
        recyclerView = findViewById(R.id.rv_music_fate);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SelroBexAdapter(getContext());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) false means
                // the bottom is reached; the loading flag absorbs the repeated calls while a
                // request runs.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        findViewById(R.id.iv_music_fate_set).setOnClickListener(v ->
                startActivityForResult(new Intent(getActivity(), SelroBexSetActivity.class), REQUEST_FILTER));
        findViewById(R.id.tv_music_fate_messages).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), MessageActivity.class)));
        repository.initUser();
        loadPage();
    }

    public void loadPage() {
        // Drops the call while a page request is in flight, so scrolling at the bottom does not
        // send duplicates.
        if (loading) {
            return;
        }
        loading = true;
        repository.fetchFateList(Message.obtain(this));
    }

    /** Reloads the feed from its first page. */
    public void refreshDataSetChanged() {
        // Cleared first so loadPage is not refused because of a request still in flight.
        loading = false;
        // Resetting the last id makes the next fetch start at the first page; the adapter is
        // emptied so that page does not append to old rows.
        repository.resetLastId();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        loadPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying isChange true reloads; data is null when the filter screen
        // returns no intent, so that check comes first.
        if (requestCode == REQUEST_FILTER && data != null && data.getBooleanExtra("isChange", false)) {
            refreshDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // Replies can arrive after the fragment has left its activity, and the dialogs and intents
        // below need a non-null activity.
        if (getActivity() == null) {
            return;
        }
        switch (msg.c) {
            // A page of cards is appended and the guard is released, so the next scroll to the
            // bottom can load.
            case 2:
                loading = false;
                adapter.addItems((List<SelroBexBean>) msg.h);
                break;
            // A user-doing reply: i[0] is the doing type and i[1] the position. Only like and
            // unlike change the row; share and play replies are ignored.
            case 1:
                int doingType = (Integer) msg.i[0];
                if (doingType == DOING_LIKE || doingType == DOING_UNLIKE) {
                    adapter.updateAppreciate((Integer) msg.i[1], doingType);
                }
                break;
            // i[0] holds the gifts and i[1] the card; picking index n in the dialog sends
            // gifts.get(n) to that card's author.
            case 3:
                List<GiftBean> gifts = (List<GiftBean>) msg.i[0];
                SelroBexBean bean = (SelroBexBean) msg.i[1];
                GiftDialog dialog = new GiftDialog(getActivity(), gifts);
                dialog.setListener(index -> repository.sendGift(gifts.get(index), bean.userId, bean.dataKey, bean.id, Message.obtain(this)));
                dialog.show();
                break;
            // msg.h is the sent GiftBean, whose name goes into the toast.
            case 4:
                ToastHelper.showCustomToast(ResourceUtils.getString(R.string.music_fate_gift_sent, ((GiftBean) msg.h).name));
                break;
            case 6:
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;
            // Acts only if an author dialog has set pendingChat first.
            case CODE_PROFILE_READY:
                if (pendingChat != null) {
                    repository.sendMessage(pendingChat, Message.obtain(this));
                }
                break;
            case 7:
                // msg.h is the peer's UserInfo; it is registered with ChatManager under its id,
                // with the age, a unit character and the constellation (nothing for null) joined
                // into the fourth argument, before the chat opens for that id.
                UserInfo peer = (UserInfo) msg.h;
                ChatManager.getInstance().register(peer.userId, peer.userName, peer.userHeader,
                        peer.age + "岁 " + (peer.constellation == null ? "" : peer.constellation), peer.sex);
                ChatActivity.actionStart(getActivity(), peer.userId, ChatManager.getInstance().getUser(peer.userId));
                break;
            // The server text is shown, or the generic load-failed string when f is null or empty.
            case -2:
                loading = false;
                ToastHelper.showCustomToast(msg.f == null || msg.f.isEmpty() ? ResourceUtils.getString(R.string.music_fate_load_failed) : msg.f);
                break;
            case -3:
            // Both codes release the guard and show the generic load-failed text.
            case -1:
                loading = false;
                ToastHelper.showCustomToast(ResourceUtils.getString(R.string.music_fate_load_failed));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position, SelroBexBean item) {
        // Computed before stopPlaying resets playingPosition to -1, so tapping the row that is
        // playing only stops it.
        boolean same = position == playingPosition;
        stopPlaying();
        // A card without a voice url just stops whatever was playing.
        if (same || item.voiceUrl == null || item.voiceUrl.isEmpty()) {
            return;
        }
        playingPosition = position;
        adapter.notifyItemPayload(position, 5);
        player = new MediaPlayer();
        try {
            player.setDataSource(item.voiceUrl);
            player.setOnPreparedListener(mp -> {
                mp.start();
                adapter.notifyItemPayload(position, 3);
            });
            player.setOnCompletionListener(mp -> stopPlaying());
            // prepareAsync returns at once; playback starts in the prepared listener, so the UI
            // thread does not wait for loading.
            player.prepareAsync();
            // The play is reported as soon as preparation starts, not when sound begins.
            repository.reportUserDoing(item.id, DOING_PLAY, item.userId, position, item.dataKey, Message.obtain(this));
        } catch (Exception e) {
            // If setDataSource or prepareAsync throws, stopPlaying resets both the player and the
            // marked row.
            stopPlaying();
        }
    }

    /**
     * Each half does nothing when idle; called on taps, on playback completion, on errors and from
     * onDestroy.
     */
    public void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingPosition >= 0) {
            // Payload 4 goes out only if a row was marked, then the index returns to -1.
            adapter.notifyItemPayload(playingPosition, 4);
            playingPosition = -1;
        }
    }

    @Override
    public void onReportClick(int position, SelroBexBean item) {
        Intent intent = new Intent(getActivity(), SelroBexReportActivity.class);
        // The card goes to the report screen as a JSON string in "item"; the bean implements
        // neither Parcelable nor Serializable, so it cannot be put as an extra directly.
        intent.putExtra("item", JSON.toJSONString(item));
        startActivity(intent);
    }

    @Override
    public void onAvatarClick(int position, SelroBexBean item) {
        // Cards without locally filled user info open no dialog.
        if (item.userInfoBean == null) {
            return;
        }
        UserDetailDialog dialog = new UserDetailDialog(getActivity(), item.userInfoBean);
        // The dialog's listener stores the card and asks the repository to check the own profile,
        // answering with CODE_PROFILE_READY.
        dialog.setListener(() -> {
            pendingChat = item;
            repository.loadSelfProfile(CODE_PROFILE_READY, Message.obtain(this));
        });
        dialog.show();
    }

    @Override
    public void onAppreciateClick(int position, SelroBexBean item) {
        // The current isAppreciate picks the action: an appreciated card sends unlike, otherwise
        // like; the row changes only when the reply reaches case 1.
        repository.reportUserDoing(item.id, item.isAppreciate ? DOING_UNLIKE : DOING_LIKE, item.userId, position, item.dataKey, Message.obtain(this));
    }

    @Override
    public void onShareClick(int position) {
        SelroBexBean item = adapter.getItem(position);
        // Returns when the adapter has no card at that position.
        if (item == null) {
            return;
        }
        // Share is reported before the chooser opens, so it counts even if the user cancels the
        // chooser.
        repository.reportUserDoing(item.id, DOING_SHARE, item.userId, position, item.dataKey, Message.obtain(this));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, item.content + (item.voiceUrl == null ? "" : " " + item.voiceUrl));
        startActivity(Intent.createChooser(send, ResourceUtils.getString(R.string.music_fate_share)));
    }

    @Override
    public void onGiftClick(int position, SelroBexBean item) {
        repository.fetchGifts(item, Message.obtain(this));
    }

    @Override
    public void onDataLoaded() {
        // Jumps the list back to its first row whenever the adapter reports loaded data.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        // Releases any playing MediaPlayer before the fragment goes away, so audio does not
        // outlive the tab.
        stopPlaying();
        super.onDestroy();
    }
}
