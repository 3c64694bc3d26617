/*
 * A floating overlay panel for recording, playing back, switching voice and background effects,
 * and browsing the user's own recordings and saved favorites. Touches on the root drag the whole
 * window through WindowManager. Clicks only switch which panels and labels are visible and then
 * hand the real work to a FloatOperationListener that the host supplies. Favorites come in as
 * anchors, orders and packages; tapping an anchor or order replaces the list with a recycler of
 * its voices, which pages through IxmeLinDetailPresenter. The host must set listener and
 * layoutParams before clicks or drags can take effect.
 */
package com.mivivel.business.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderItem;
import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorItem;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailItem;
import com.mivivel.widget.button.RoundCornerButton;

import app.account.AccountHelper;
import app.config.AppConfig;
import app.dub.fentatro.FentaTroVoicePresenter;
import app.floatwindow.FloatFavoriteAdapter;
import app.floatwindow.FloatMadeVoiceAdapter;
import app.floatwindow.FloatMyVoiceAdapter;
import app.floatwindow.IxreVikItem;
import app.floatwindow.IxreVikPackAdapter;
import app.floatwindow.effect.VoiceEffectManager;
import app.mine.favorite.FavoriteList;
import app.mine.favorite.VoiceFile;
import app.util.EventReporter;
import app.util.StringUtils;
import app.voice.effect.SampledVoiceEffect;
import app.voice.effect.VoiceEffect;
import app.ixmelin.ui.IxmeLinDetailPresenter;
import ixrilio.IxmeLinFavorites;

import app.resource.ResourceUtils;
import f.q.a.g.c_2;
import f.q.a.g.e_2;
import f.q.a.i.b;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as click listener for every button and panel and as touch listener for the
 * inflated root, so all routing happens in onClick and onTouch.
 */
public class FloatOriginalOperationView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Callbacks the host implements to do the actual recording, playback, effect switching and
     * window changes; the view calls them after updating its own panels.
     */
    public interface FloatOperationListener {
        void startRecording();
        void stopRecording();
        void stopPlaying();
        void playRecording();
        void playFile(String fileName);
        void playDetail(String url,int id);
        void playMadeVoice(String url);
        void changeEffect();
        void changeBackgroundEffect();
        void toggleRealTime();
        void showMyVoice();
        void showFavorites();
        void showWindow();
        void returnToMain();
        void close();
    }

    /**
     * Static, so every instance shares one rotation position in the saved effect list; nextEffect
     * advances it, and the expand and close clicks reset it to 0.
     */
    public static int effectIndex = 0;
    /**
     * Same shared rotation position as effectIndex, but for nextBackgroundEffect; also reset to 0
     * on expand and close.
     */
    public static int backgroundIndex = 0;
    public View rootView;
    /**
     * Taken from the context in initViews; layoutParams is never assigned in this class, so the
     * host must set it before the first drag reaches updateWindowPosition.
     */
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * originPanel holds the record and play controls and windowListPanel holds the lists; onClick
     * and the show methods switch between them by visibility.
     */
    public RelativeLayout originPanel;
    public RelativeLayout startRecordPanel;
    public RelativeLayout stopRecordPanel;
    public RelativeLayout stopPlayPanel;
    public RelativeLayout windowListPanel;
    public RelativeLayout noFilePanel;
    public RelativeLayout playRecordPanel;

    public TextView backText;
    public TextView closeText;
    public TextView expandText;
    public TextView timerText;
    public TextView favoriteText;
    public TextView mineVoiceText;
    public ListView listView;
    public LRecyclerView recyclerView;
    public TextView effectText;
    public TextView backgroundEffectText;
    public TextView playTitleText;

    public RelativeLayout realTimeLayout;
    public TextView realTimeText;

    public ImageView backIcon;
    public ImageView expandIcon;

    public RoundCornerButton headlineButton;

    //动画gif显示
    public ImageView stopSoundWaveIcon;
    public ImageView stopPlaySoundWaveIcon;

    //判断用户是否要移动float窗口
    public float prevRawX;
    /**
     * Last applied touch point; ACTION_DOWN sets it and updateWindowPosition advances it.
     */
    public float prevRawY;
    /**
     * Current raw touch point, written on each ACTION_MOVE before updateWindowPosition reads it.
     */
    public float rawX;
    public float rawY;
    public float deltaX;
    public float deltaY;

    /**
     * Compared against the scaled touch slop in the ACTION_UP branch of onTouch.
     */
    public float touchX;
    public float touchY;
    public float downRawX;
    public float downRawY;

    //声线
    public ArrayList<VoiceEffect> effectList;
    public ArrayList<VoiceEffect> backgroundEffectList;
    //存储自己录音文件
    public FavoriteList myVoiceLoader;
    //列表
    public FloatMyVoiceAdapter myVoiceAdapter;
    /**
     * Recordings read by showMyVoiceList; the adapter and the item click both depend on it.
     */
    public ArrayList<VoiceFile> myVoices;
    /**
     * Rows shown by the favorites adapter: anchorEntries first, then detailEntries.
     */
    public ArrayList<IxreVikItem> floatItems;
    /**
     * Scratch lists that showFavoriteList clears and rebuilds on every call before copying into
     * floatItems.
     */
    public ArrayList<IxreVikItem> detailEntries = new ArrayList<>();
    public ArrayList<IxreVikItem> anchorEntries = new ArrayList<>();
    public FloatFavoriteAdapter floatAdapter;
    public FloatMadeVoiceAdapter madeVoiceAdapter;
    public IxreVikPackAdapter detailAdapter;
    /**
     * Snapshots fetched from IxmeLinFavorites in showFavoriteList; showDetail searches anchorItems
     * and orderItems by id, so showFavoriteList must run first.
     */
    public ArrayList<IxmeLinDetailItem> detailItems;
    public ArrayList<IxmeLinAnchorItem> anchorItems;
    public ArrayList<ApplyOrderItem> orderItems;
    /**
     * Set by showDetail when an anchor id matches; if none matches it keeps its previous value,
     * which may be null, and that value goes to the presenter.
     */
    public IxmeLinAnchorItem selectedAnchor;
    public b recyclerWrapper;
    //请求具体的声音
    public IxmeLinDetailPresenter detailRequest;

    /**
     * When null, onClick ignores every click, including the panel switches, and the favorites list
     * click does nothing.
     */
    public FloatOperationListener listener;

    /**
     * Created lazily by nextEffect or nextBackgroundEffect; the saved lists themselves are read
     * through static VoiceEffectManager methods.
     */
    public VoiceEffectManager effectRepository;

    //为true时不处理触摸
    public boolean touchLocked = false;

    //为true时不显示停止播放面板
    public boolean waitingResume = false;

    /**
     * Every constructor runs initViews, so each instance inflates and wires the same layout.
     */
    public FloatOriginalOperationView(Context context) {
        super(context);
        initViews(context);
    }

    public FloatOriginalOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FloatOriginalOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * 每次移动窗口的时候，调用这个方法
     */
    public final void updateWindowPosition() {
        // The delta is the finger's travel since the last applied point: ACTION_DOWN sets
        // prevRawX/Y and each ACTION_MOVE sets rawX/Y just before this call.
        deltaX = rawX - prevRawX;
        deltaY = rawY - prevRawY;
        // layoutParams.x and y are ints, so each float delta is narrowed toward zero. A delta of
        // 12.7 moves the window by 12.
        layoutParams.x += (int) deltaX;
        layoutParams.y += (int) deltaY;
        // The view must already be attached through windowManager, with layoutParams pointing at
        // its window, for this update to apply.
        windowManager.updateViewLayout(FloatOriginalOperationView.this, layoutParams);
        // Advancing the previous point by the distance actually applied must happen after the
        // update, or the next delta would be measured from a stale point.
        prevRawX += (int) deltaX;
        // Only the whole-pixel part is consumed, so fractions carry forward: prev 100, raw 112.7
        // moves 12 and leaves prev at 112; a next raw of 113.5 gives delta 1.5 and moves 1 more.
        prevRawY += (int) deltaY;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the click is dropped before any visibility changes, so the panels
        // stay as they are.
        if (listener == null) return;
        switch (view.getId()) {
            //返回到悬浮窗
            case R.id.iv_float_back:
                // Resetting the paging counter and the no-more flag lets a later showDetail start
                // loading from a clean state.
                loadedCount = 0;
                recyclerView.setNoMore(false);
                // When a detail recycler is showing, back goes up one level to the favorites list;
                // otherwise it leaves the list panel and restores the idle record panel.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    originPanel.setVisibility(View.VISIBLE);
                    windowListPanel.setVisibility(View.GONE);
                    stopRecordPanel.setVisibility(View.GONE);
                    playRecordPanel.setVisibility(View.GONE);
                    stopPlayPanel.setVisibility(View.GONE);
                    startRecordPanel.setVisibility(View.VISIBLE);
                }
                // Playback is stopped on both paths, so a voice started from a list does not keep
                // playing after leaving it.
                listener.stopPlaying();
                break;
            //返回录音
            case R.id.tv_float_back:
                // If playback is running it is stopped before the panels are reset to the idle
                // recording layout.
                if (stopPlayPanel.getVisibility() == View.VISIBLE) {
                    stopPlayPanel.setVisibility(View.GONE);
                    listener.stopPlaying();
                    hidePlayPanel();
                }
                // Tells the next timer call of updatePlayTitle to leave the stop-play panel
                // hidden.
                waitingResume = true;
                backText.setVisibility(View.GONE);
                playRecordPanel.setVisibility(View.GONE);
                stopRecordPanel.setVisibility(View.GONE);
                effectText.setVisibility(View.GONE);
                backgroundEffectText.setVisibility(View.GONE);
                startRecordPanel.setVisibility(View.VISIBLE);
                favoriteText.setVisibility(View.VISIBLE);
                mineVoiceText.setVisibility(View.VISIBLE);
                closeText.setVisibility(View.VISIBLE);
                listener.returnToMain();
                break;
            //开始录音
            case R.id.rl_float_start_record:
                EventReporter.reportEvent("2009003", "悬浮窗点击录音");
                // While recording, only the stop-record panel is visible, so the user cannot start
                // a second recording or playback.
                startRecordPanel.setVisibility(View.GONE);
                playRecordPanel.setVisibility(View.GONE);
                stopPlayPanel.setVisibility(View.GONE);
                stopRecordPanel.setVisibility(View.VISIBLE);
                listener.startRecording();
                break;
            //停止录音
            case R.id.rl_float_stop_record:
                // After recording, the play panel and both effect buttons appear and the list and
                // close buttons are hidden; back returns to this idle layout.
                stopRecordPanel.setVisibility(View.GONE);
                playRecordPanel.setVisibility(View.VISIBLE);
                startRecordPanel.setVisibility(View.GONE);
                stopPlayPanel.setVisibility(View.GONE);
                favoriteText.setVisibility(View.GONE);
                mineVoiceText.setVisibility(View.GONE);
                effectText.setVisibility(View.VISIBLE);
                backgroundEffectText.setVisibility(View.VISIBLE);
                closeText.setVisibility(View.GONE);
                backText.setVisibility(View.VISIBLE);
                listener.stopRecording();
                break;
            //播放录音
            case R.id.rl_float_play_record:
                // Clearing the flag makes the next timer call of updatePlayTitle show the
                // stop-play panel in place of the play panel.
                waitingResume = false;
                listener.playRecording();
                break;
            //停止播放
            case R.id.rl_float_stop_play:
                listener.stopPlaying();
                hidePlayPanel();
                break;
            //显示小悬浮窗
            case R.id.iv_float_expand:
            case R.id.tv_float_expand:
                EventReporter.reportEvent("2009001", "显示小悬浮窗次数");
                listener.showWindow();
                // Resetting the shared indices means the next nextEffect or nextBackgroundEffect
                // call starts again at the first saved entry.
                effectIndex = 0;
                backgroundIndex = 0;
                break;
            //退出
            case R.id.tv_float_close:
                EventReporter.reportEvent("2009010", "悬浮窗点击退出按钮");
                listener.close();
                effectIndex = 0;
                backgroundIndex = 0;
                break;
            //切换音效
            case R.id.tv_float_effect_change:
                EventReporter.reportEvent("2009004", "悬浮窗点击切换音效");
                listener.changeEffect();
                break;
            //切换各种背景音
            case R.id.tv_float_background_effect_change:
                EventReporter.reportEvent("2009009", "悬浮窗点击切换背景音效次数");
                listener.changeBackgroundEffect();
                break;
            case R.id.tv_real_time_button:
                listener.toggleRealTime();
                break;
            case R.id.tv_float_mine_voice:
                EventReporter.reportEvent("2009005", "悬浮窗点击我的声音按钮");
                listener.showMyVoice();
                break;
            case R.id.tv_float_favorite:
                EventReporter.reportEvent("2009007", "悬浮窗点击我的收藏按钮");
                listener.showFavorites();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true here consumes the whole gesture, so a locked window can neither be
        // dragged nor pass the touch on.
        if (touchLocked) return true;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Only the anchor point is stored; returning false lets the clickable root go on
                // with its own touch handling.
                prevRawX = motionEvent.getRawX();
                prevRawY = motionEvent.getRawY();
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                // Each move event immediately moves the window, so the drag follows the finger
                // with no threshold.
                rawX = motionEvent.getRawX();
                rawY = motionEvent.getRawY();
                updateWindowPosition();
                return false;
            }
            case MotionEvent.ACTION_UP: {
                // Every path through this branch ends in break, so ACTION_UP, like the other
                // actions, reaches return false.
                if (Math.abs(touchX - downRawX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (Math.abs(touchY - downRawY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        break;
                    } else if (Math.abs(touchY - downRawY) == ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        break;
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * Steps through the saved effects one per call and, after the last one, returns a default
     * original effect and sets the index back to 0. With three saved effects, successive calls
     * return effects 0, 1, 2, then the default, then 0 again, so one cycle is size plus one calls.
     * The chosen name is written to effectText, which initViews must have found. Returns null when
     * no saved list is available.
     */
    public VoiceEffect nextEffect() {
        if(effectRepository == null) {
            effectRepository = new VoiceEffectManager(getContext());
        }
        // The saved list is fetched only while effectList is null, which is on the first call for
        // this instance.
        if(effectList == null) {
            effectList = new ArrayList<>();
            effectList = VoiceEffectManager.getSavedEffects();
        }
        // If the fetch gave null, the field stays null, so the next call tries the fetch again;
        // the index is left as it was.
        if(effectList == null) {
            return null;
        }
        VoiceEffect currentEffect;
        if(effectIndex < effectList.size()) {
            currentEffect = effectList.get(effectIndex);
            effectIndex++;
            effectText.setText(currentEffect.getName());
        } else {
            effectIndex = 0;
            effectText.setText(ResourceUtils.getString(R.string.default_selected));
            // A new default effect object is built on every wrap, and the label switches to the
            // default-selected text.
            currentEffect = new SampledVoiceEffect(R.string.voice_effect_title_original,
                    R.drawable.voice_effects_icon_1,
                    ResourceUtils.getString(R.string.default_voice),
                    false,
                    false,
                    50,
                    50);
        }
        return currentEffect;
    }

    //切换背景音
    public VoiceEffect nextBackgroundEffect() {
        if(effectRepository == null) {
            effectRepository = new VoiceEffectManager(getContext());
        }
        if(backgroundEffectList == null) {
            backgroundEffectList = new ArrayList<>();
            backgroundEffectList = VoiceEffectManager.getSavedBackgrounds();
        }
        if(backgroundEffectList == null) {
            return null;
        }
        VoiceEffect currentEffect;
        if(backgroundIndex < backgroundEffectList.size()) {
            currentEffect = backgroundEffectList.get(backgroundIndex);
            backgroundIndex++;
            backgroundEffectText.setText(currentEffect.getName());
        } else {
            backgroundIndex = 0;
            backgroundEffectText.setText(ResourceUtils.getString(R.string.float_origin_background));
            currentEffect = new SampledVoiceEffect(R.string.voice_effect_title_original,
                    R.drawable.voice_effects_icon_1,
                    "",
                    false,
                    false,
                    50,
                    50);
        }
        return currentEffect;
    }

    //判断3个列表有没有数据
    public final boolean allEmpty(List<IxmeLinDetailItem> value1, List<IxmeLinAnchorItem> value2, List<ApplyOrderItem> value3) {
        // True only when every list is null or empty: null, empty and a one-item list give false;
        // null, null and an empty list give true.
        return (value1 == null || value1.size() == 0)
                && (value2 == null || value2.size() == 0)
                && (value3 == null || value3.size() == 0);
    }

    public final void initViews(Context context) {
        // Inflating with no parent and calling addView at the end makes this RelativeLayout a
        // wrapper around the layout's root.
        rootView = inflate(context, R.layout.view_float_original_operation, null);
        // A clickable root receives the whole touch stream, including the move events that drag
        // the window.
        rootView.setClickable(true);
        rootView.setOnTouchListener(this);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        originPanel = (RelativeLayout) rootView.findViewById(R.id.rl_float_origin);
        windowListPanel = (RelativeLayout) rootView.findViewById(R.id.rl_float_window_list);
        noFilePanel = (RelativeLayout) rootView.findViewById(R.id.rl_float_window_no_file);
        playRecordPanel = (RelativeLayout) rootView.findViewById(R.id.rl_float_play_record);
        startRecordPanel = (RelativeLayout) rootView.findViewById(R.id.rl_float_start_record);
        stopRecordPanel = (RelativeLayout) rootView.findViewById(R.id.rl_float_stop_record);
        stopPlayPanel = (RelativeLayout) rootView.findViewById(R.id.rl_float_stop_play);
        backText = (TextView) rootView.findViewById(R.id.tv_float_back);
        closeText = (TextView) rootView.findViewById(R.id.tv_float_close);
        expandText = (TextView) rootView.findViewById(R.id.tv_float_expand);
        timerText = (TextView) rootView.findViewById(R.id.tv_float_voice_time);
        favoriteText = (TextView) rootView.findViewById(R.id.tv_float_favorite);
        mineVoiceText = (TextView) rootView.findViewById(R.id.tv_float_mine_voice);
        playTitleText = (TextView) rootView.findViewById(R.id.tv_float_voice_title);
        effectText = (TextView) rootView.findViewById(R.id.tv_float_effect_change);
        backgroundEffectText = (TextView) rootView.findViewById(R.id.tv_float_background_effect_change);
        playTitleText = (TextView) rootView.findViewById(R.id.tv_float_play_title);

        realTimeLayout = rootView.findViewById(R.id.rl_real_time_button_layout);
        realTimeText = rootView.findViewById(R.id.tv_real_time_button);

        backIcon = rootView.findViewById(R.id.iv_float_back);
        expandIcon = rootView.findViewById(R.id.iv_float_expand);
        stopSoundWaveIcon = rootView.findViewById(R.id.iv_float_stop_sound_wave);
        stopPlaySoundWaveIcon = rootView.findViewById(R.id.iv_float_stop_play_sound_wave);

        headlineButton = rootView.findViewById(R.id.rcb_float_window_headline);
        listView = rootView.findViewById(R.id.lv_float_window);
        recyclerView = rootView.findViewById(R.id.lrv_float_detail);
        // Three localized strings for the recycler's loading, no-more and network-error tips are
        // passed to its a method.
        recyclerView.a(ResourceUtils.getString(R.string.loading_tips),
                ResourceUtils.getString(R.string.no_more_tips),
                ResourceUtils.getString(R.string.net_error_tips));
        rootView.setOnTouchListener(this);

        startRecordPanel.setOnClickListener(this);
        stopRecordPanel.setOnClickListener(this);
        playRecordPanel.setOnClickListener(this);
        stopPlayPanel.setOnClickListener(this);
        expandIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        backText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        expandText.setOnClickListener(this);
        favoriteText.setOnClickListener(this);
        realTimeText.setOnClickListener(this);
        mineVoiceText.setOnClickListener(this);
        effectText.setOnClickListener(this);
        backgroundEffectText.setOnClickListener(this);

        // The real-time toggle shows only for an active VIP or in audit mode, and this is decided
        // once, when the view is built.
        boolean isRealTimeVisible = AccountHelper.isVipActive() || AppConfig.getInstance().isAuditMode();
        realTimeLayout.setVisibility(isRealTimeVisible ? VISIBLE : GONE);

        //声波动画
        Glide.with(MainApplication.getInstance().getApplicationContext())
                .load(R.drawable.play_sound_wave)
                .placeholder(R.drawable.play_sound_wave)
                .into(stopSoundWaveIcon);
        Glide.with(MainApplication.getInstance().getApplicationContext())
                .load(R.drawable.play_sound_wave)
                .placeholder(R.drawable.play_sound_wave)
                .into(stopPlaySoundWaveIcon);

        // The inflated tree is attached only after every listener and visibility is set up.
        addView(rootView);
    }

    //悬浮窗显示时间
    public void setTimer(int second) {
        // Seconds are passed to StringUtils.formatMinutesSeconds to build the label.
        timerText.setText(StringUtils.formatMinutesSeconds(second));
    }

    //显示收藏的声音包或定制作品详情
    public void showDetail(IxreVikItem voiceItem, boolean isMadeVoice) {
        // The recycler replaces the favorites list inside windowListPanel; the back icon reverses
        // this swap.
        listView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPullRefreshEnabled(false);
        //加载下页
        recyclerView.setOnLoadMoreListener(loadMoreListener);

        // Anchors page their packages through a presenter; orders list the voices they already
        // carry, with no paging.
        if (!isMadeVoice) {

            // Linear search by id; the first match wins.
            for (int i = 0; i < anchorItems.size(); i++) {
                if (anchorItems.get(i).id == voiceItem.id) {
                    selectedAnchor = anchorItems.get(i);
                    break;
                }
            }

            detailRequest = new IxmeLinDetailPresenter(getContext(), selectedAnchor);
            detailAdapter = new IxreVikPackAdapter(getContext());
            // The first page loads asynchronously, and the adapter is filled only in the callback,
            // so the list starts empty.
            detailRequest.request(() -> {
                detailAdapter.setItems(detailRequest.getDetailItems());
            });
            // The adapter is wrapped in a b instance, and that wrapper is what the recycler
            // receives and what holds the item click listener.
            recyclerWrapper = new b(detailAdapter);
            //item点击事件
            recyclerWrapper.setOnItemClickListener(new c_2() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tapped position is looked up directly in detailAdapter, and its url and
                    // id go to the host for playback.
                    IxmeLinDetailItem item = detailAdapter.getItem(position);
                    listener.playDetail(item.url, item.id);

                }
            });
            recyclerView.setAdapter(recyclerWrapper);
            // Loading more is enabled only for anchor details; loadMoreListener then pages through
            // the detailRequest created above.
            recyclerView.setLoadMoreEnabled(true);
        } else {
            //定制作品的声音列表
            madeVoiceAdapter = new FloatMadeVoiceAdapter(getContext());
            ArrayList<MadeVoiceItem> voices = new ArrayList<>();
            // There is no break, so if several orders share the id the last one wins; with no
            // match an empty list is shown.
            for (ApplyOrderItem item : orderItems) {
                if (item.id == voiceItem.id) {
                    // The cast needs voiceItems to be an ArrayList at run time, or it throws
                    // ClassCastException.
                    voices = (ArrayList<MadeVoiceItem>) item.voiceItems;
                }
            }

            madeVoiceAdapter.setItems(voices);
            recyclerWrapper = new b(madeVoiceAdapter);
            recyclerView.setAdapter(recyclerWrapper);
            // An order's voices are all present already, so loading more is turned off.
            recyclerView.setLoadMoreEnabled(false);
            recyclerWrapper.setOnItemClickListener(new c_2() {

                @Override
                public void onItemClick(View view, int position) {
                    MadeVoiceItem item = madeVoiceAdapter.getItem(position);
                    listener.playMadeVoice(item.sourceUrl);

                }
            });
        }
    }

    //显示我的声音列表
    public void showMyVoiceList() {
        originPanel.setVisibility(View.GONE);
        windowListPanel.setVisibility(View.VISIBLE);
        headlineButton.setText(ResourceUtils.getString(R.string.float_my_voice));
        // If FavoriteList throws IOException the trace is printed, the panels stay switched and
        // the list keeps whatever it showed before.
        try {
            myVoiceLoader = new FavoriteList(getContext());
            myVoices = myVoiceLoader.getVoices();
            // With no recordings the no-file panel replaces the list.
            if (myVoices.size() <= 0) {
                listView.setVisibility(View.GONE);
                noFilePanel.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                noFilePanel.setVisibility(View.GONE);
                myVoiceAdapter = new FloatMyVoiceAdapter(myVoices, R.layout.item_float_window);
                listView.setAdapter(myVoiceAdapter);
                // myVoiceItemClick resolves each tap through myVoiceLoader, which this call sets.
                listView.setOnItemClickListener(myVoiceItemClick);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //我的收藏列表显示
    public void showFavoriteList() {
        FentaTroVoicePresenter presenter = new FentaTroVoicePresenter(getContext());
        presenter.activateTrack(2, () -> {});

        originPanel.setVisibility(View.GONE);
        windowListPanel.setVisibility(View.VISIBLE);
        headlineButton.setText(ResourceUtils.getString(R.string.float_my_favorite));
        // All three favorite lists are fetched again on each call, so the list reflects the
        // current favorites.
        detailItems = IxmeLinFavorites.getFavoriteVoicePackages();
        anchorItems = IxmeLinFavorites.getFavoriteAnchors();
        orderItems = IxmeLinFavorites.getAgreeOrders();
        context:
        {
            // When all three are empty, break context skips building the list, leaving the no-file
            // panel showing.
            if (allEmpty(detailItems, anchorItems, orderItems)) {
                listView.setVisibility(View.GONE);
                noFilePanel.setVisibility(View.VISIBLE);
                break context;
            } else {
                listView.setVisibility(View.VISIBLE);
                noFilePanel.setVisibility(View.GONE);
            }
            if (floatItems == null) {
                floatItems = new ArrayList<>();
            }
            detailEntries.clear();
            anchorEntries.clear();
            if (detailItems != null) {
                for (int i = 0; i < detailItems.size(); i++) {
                    // detailEntries is emptied above, so each call rebuilds every item from the
                    // current favorites.
                    if (detailEntries.size() <= i) {
                        IxmeLinDetailItem voiceItem = detailItems.get(i);
                        IxreVikItem floatItem = new IxreVikItem(voiceItem.id, voiceItem.title, voiceItem.url,false,false);
                        detailEntries.add(floatItem);

                    }
                }
            }
            if (anchorItems != null) {
                for (int i = 0; i < anchorItems.size(); i++) {
                    // anchorEntries was just cleared, so this check, like the one for packages,
                    // passes for each anchor.
                    if (anchorEntries.size() <= i) {
                        IxmeLinAnchorItem anchorItem = anchorItems.get(i);
                        // Anchors are expandable with no url, so tapping one opens showDetail
                        // instead of playing.
                        IxreVikItem FloatItem = new IxreVikItem(anchorItem.id, anchorItem.title, null, true,false);
                        anchorEntries.add(FloatItem);
                    }
                }
            }
            // Orders share anchorEntries after the anchors, so their index check is offset by the
            // anchor count: with 2 anchors and 3 orders, orders land at positions 2 to 4.
            int lenthonce = anchorItems == null ? 0 : anchorItems.size();
            if (orderItems != null) {
                for (int i = 0; i < orderItems.size(); i++) {
                    if (anchorEntries.size() <= lenthonce + i) {
                        ApplyOrderItem Item = orderItems.get(i);
                        // Orders are expandable and also marked as orders, which sends
                        // floatItemClick to the order branch of showDetail.
                        IxreVikItem FloatItem = new IxreVikItem(Item.id, Item.orderVpName, null , true, true );
                        anchorEntries.add(FloatItem);
                    }

                }
            }
            // Final row order is anchors, then orders, then packages: 1 anchor, 1 order and 2
            // packages give anchor, order, package, package.
            floatItems.clear();
            floatItems.addAll(anchorEntries);
            floatItems.addAll(detailEntries);
            // A fresh adapter is built on every call instead of updating the old one.
            floatAdapter = new FloatFavoriteAdapter(floatItems, R.layout.item_float_window);
            listView.setAdapter(floatAdapter);
            listView.setOnItemClickListener(floatItemClick);
        }
    }

    //各种录音播放状态
    public void updatePlayTitle(int second, boolean isTimer) {
        // With isTimer set, a pending waitingResume is consumed once, so the play title updates
        // while the stop-play panel stays hidden; otherwise the stop-play panel takes the play
        // panel's place.
        if (isTimer) {
            if (waitingResume) {
                waitingResume = false;
                playTitleText.setText(ResourceUtils.getString(R.string.float_play));
            } else {
                stopPlayPanel.setVisibility(View.VISIBLE);
                playRecordPanel.setVisibility(View.GONE);
                playTitleText.setText(ResourceUtils.getString(R.string.float_play));
            }
        } else {
            // Without isTimer the title shows the bare number, so 7 is shown as 7.
            playTitleText.setText(String.valueOf(second));
        }
    }

    //隐藏播放状态
    public void hidePlayPanel() {
        // Acts only while the stop-play panel is showing, so a repeated call changes nothing.
        if (stopPlayPanel.getVisibility() == View.VISIBLE) {
            stopPlayPanel.setVisibility(View.GONE);
            playRecordPanel.setVisibility(View.VISIBLE);
        }
    }

    public void resetEffects() {
        // Unchecks every loaded voice effect but leaves effectIndex and the background list alone;
        // before nextEffect has loaded the list it does nothing.
        if (effectList != null) {
            for (int i = 0; i < effectList.size(); i++) {
                effectList.get(i).setChecked(false);
            }
        }
    }

    public void setListener(FloatOperationListener listener) {
        // Passing null makes every click and list tap a no-op.
        this.listener = listener;
    }

    //加载更多
    public int loadedCount = 0;
    public e_2 loadMoreListener = new e_2() {
        @Override
        public void a() {
            // detailRequest comes from the anchor branch of showDetail, the only place load more
            // is enabled.
            detailRequest.nextPage(() -> {
                detailAdapter.setItems(detailRequest.getDetailItems());
                recyclerView.a(detailRequest.getPage());
                // If a page adds no items the list is marked as having no more: 20 before and
                // still 20 after stops further loading, while 20 then 40 keeps it going.
                if (loadedCount == detailRequest.getDetailItems().size()) {
                    recyclerView.setNoMore(true);
                }
                loadedCount = detailRequest.getDetailItems().size();
            });
        }
    };
    public AdapterView.OnItemClickListener myVoiceItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The event is reported even when no listener is set.
            EventReporter.reportEvent("2009006", "悬浮窗我的声音播放语音");
            if (listener != null) {
                // The item comes from the adapter, and its path from myVoiceLoader, so both must
                // come from the same showMyVoiceList call.
                VoiceFile voiceFile = (VoiceFile) parent.getAdapter().getItem(position);
                listener.playFile(myVoiceLoader.getVoicePath(voiceFile));
            }
        }
    };
    public AdapterView.OnItemClickListener floatItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener == null) return;
            IxreVikItem selectedItem = (IxreVikItem) parent.getAdapter().getItem(position);
            // Expandable rows, which are anchors and orders, open their detail list; other rows
            // are packages and play straight away with their own url and id.
            if (selectedItem.expandable) {
                if (selectedItem.isOrder) {
                    showDetail(selectedItem, true);
                } else {
                    showDetail(selectedItem, false);
                }
            } else {
                listener.playDetail(selectedItem.url, selectedItem.id);
            }
        }
    };
}
