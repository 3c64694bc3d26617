/*
 * Shows a panel docked to the bottom of the screen and added straight to the WindowManager, with
 * two pages in a ViewPager: a grid of voice effect presets and a list of favourite voice packages
 * and anchors. Construction inflates the layout, builds the pages and indicator dots, and wires
 * the listeners. show() then adds the root view to the window and loads the favourites. Tapping an
 * anchor swaps the list for a paged recycler fed by a detail presenter, and the expand button
 * steps back out of that list before it closes the panel. Voice choices and closing are reported
 * through OperationListener.
 */
package com.mivivel.business.floatwindow.RealTimeFloat;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.brinovel.zyb.R;
import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorItem;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailItem;
import com.tencent.mmkv.MMKV;

import app.floatwindow.IxreVikItem;
import app.ixrevik.ui.IxreVikDataAdapter;
import app.ixrevik.ui.PagerViewsAdapter;
import app.ixrevik.ui.VoiceEffectChooserAdapter;
import app.ixrevik.ui.VoiceEffectPresets;
import app.ixrevik.ui.IxmeLinDetailAdapter;
import ixrilio.IxmeLinFavorites;
import app.ixmelin.ui.IxmeLinDetailPresenter;
import modules.list.recycler.adapter.RecyclerViewWrapper;
import modules.list.recycler.listener.LoadMoreListener;
import modules.list.recycler.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class RealTimeFloatView extends RelativeLayout {
    /**
     * Index of the selected page: 0 is the effects grid and 1 is the package list. Tab clicks,
     * page swipes and the expand button all read or write it.
     */
    public int currentTab = 0;
    /**
     * True only while tab 1 is showing an anchor's detail list. updateExpandButton recomputes it,
     * and it decides whether the expand button goes back or closes the panel.
     */
    public boolean detailVisible = false;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View rootView;
    public ImageView controlButton;
    public ImageView expandButton;
    public TextView tabTitle1;
    public TextView tabTitle2;
    public ViewPager controlPager;
    public LinearLayout indicatorLayout;
    public TextView actionText;
    public ImageView[] indicatorDots;
    public List<View> pageViews;
    public OperationListener operationListener;
    public ArrayList<IxreVikItem> listItems;
    public ArrayList<IxreVikItem> detailItems;
    public ArrayList<IxreVikItem> anchorItems;
    public ArrayList<IxmeLinDetailItem> ixmeLinDetails;
    public ArrayList<IxmeLinAnchorItem> ixmeLinAnchors;
    public IxmeLinAnchorItem selectedAnchor;
    public ListView packListView;
    public LRecyclerView detailRecyclerView;
    public RelativeLayout emptyView;
    public RecyclerViewWrapper listAdapter;
    public IxmeLinDetailPresenter detailLoader;
    public IxmeLinDetailAdapter detailAdapter;
    /**
     * Detail item count after the last page load. If a load leaves the count unchanged, there are
     * no more pages.
     */
    public int itemCount = 0;
    public AdapterView.OnItemClickListener packItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks that arrive before a listener is set are ignored.
            if (operationListener == null) {
                return;
            }
            IxreVikItem ixreVikItem = (IxreVikItem) parent.getAdapter().getItem(position);
            // Anchor entries open their detail list, plain entries are selected directly
            if (ixreVikItem.isAnchor) {
                openAnchorDetail(ixreVikItem);
            } else {
                operationListener.onVoiceSelected(ixreVikItem.url, ixreVikItem.id);
            }
        }
    };
    public LoadMoreListener loadMoreListener = new LoadMoreListener() {
        public void onLoadMore() {
            // Example: with 20 items loaded, if nextPage still yields 20, then itemCount equals
            // the size and setNoMore(true) stops paging. If it yields 40, itemCount becomes 40 and
            // paging continues.
            detailLoader.nextPage(() -> {
                detailAdapter.setDataList(detailLoader.getDetailItems());
                detailRecyclerView.refreshComplete(detailLoader.getPage());
                if (itemCount == detailLoader.getDetailItems().size()) {
                    detailRecyclerView.setNoMore(true);
                }
                // This is updated after the comparison, so the next load is compared against this
                // load's size.
                itemCount = detailLoader.getDetailItems().size();
            });
        }
    };

    public RealTimeFloatView(Context context) {
        super(context);
        initViews(context);
    }

    public RealTimeFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RealTimeFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(final Context context) {
        this.windowManager = (WindowManager) getContext().getSystemService("window");
        // Inflated with no parent. show() adds this rootView to the window, not the RelativeLayout
        // itself.
        this.rootView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_float_real_time_operation, null);
        this.controlButton = (ImageView) this.rootView.findViewById(R.id.iv_float_control);
        LinearLayout controlLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_control_layout);
        this.expandButton = (ImageView) this.rootView.findViewById(R.id.iv_float_expand);
        this.tabTitle1 = (TextView) this.rootView.findViewById(R.id.tv_tab_title1);
        this.tabTitle2 = (TextView) this.rootView.findViewById(R.id.tv_tab_title2);
        this.controlPager = (ViewPager) this.rootView.findViewById(R.id.vp_float_control);
        this.indicatorLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_indicator_layout);
        this.actionText = (TextView) this.rootView.findViewById(R.id.tv_action);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("已选中变声特效，点击开始实时变声");
        // Only the trailing phrase is clickable: the span from 10 to 16 covers the last six of the
        // message's 16 characters. Tapping it closes the panel through dismissAndNotify.
        builder.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                dismissAndNotify();
            }

            // Draws the link text blue, with no underline or shadow.
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#0066FF"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 10, 16, 33);
        this.actionText.setText(builder);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        this.actionText.setMovementMethod(LinkMovementMethod.getInstance());
        this.actionText.setHighlightColor(getContext().getResources().getColor(17170445));
        // The pages and indicator dots must exist before bindListeners runs, because
        // onPageSelected updates indicatorDots.
        setupPager(context.getApplicationContext());
        bindListeners();
    }

    public void setOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * Fresh layout params are built on every call, and the favourites are reloaded, so each show
     * reflects the current favourites.
     */
    public void show() {
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.gravity = 80;
        // The window type depends on the platform level: one value for API 26 and above, another
        // below it.
        if (Build.VERSION.SDK_INT >= 26) {
            this.layoutParams.type = 2038;
        } else {
            this.layoutParams.type = 2003;
        }
        this.layoutParams.format = 1;
        this.layoutParams.flags = 327976;
        this.layoutParams.width = -1;
        this.layoutParams.height = -2;
        this.windowManager.addView(this.rootView, this.layoutParams);
        // Favourites are read only here, so the package list matches the favourites as of the last
        // show().
        getPage2Data();
    }

    /**
     * Removes the window first and then notifies the listener. Calling removeFromWindow alone
     * closes the panel without telling the listener.
     */
    public final void dismissAndNotify() {
        removeFromWindow();
        if (this.operationListener != null) {
            this.operationListener.onClose();
        }
    }

    public void removeFromWindow() {
        this.windowManager.removeView(this.rootView);
    }

    public final void bindListeners() {
        this.controlButton.setOnClickListener(v -> dismissAndNotify());
        this.expandButton.setOnClickListener(v -> {
            // On the effects tab, or on the package list itself, this button closes the panel. It
            // returns to the list only when an anchor's detail list is open.
            if (currentTab == 0 || !detailVisible) {
                dismissAndNotify();
            } else {
                detailVisible = false;
                // resetDetailState swaps the list back in. updateExpandButton then re-reads the
                // visibility, so detailVisible becomes false and the icon switches to close.
                resetDetailState();
                updateExpandButton(currentTab);
            }
        });
        // currentTab is set before applyTabStyle, because that method positions the pager from the
        // field rather than from its argument.
        this.tabTitle1.setOnClickListener(v -> {
            currentTab = 0;
            applyTabStyle(currentTab);
        });
        this.tabTitle2.setOnClickListener(v -> {
            currentTab = 1;
            applyTabStyle(currentTab);
        });
        this.controlPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Swipes take the same path as tab clicks, and also move the highlighted dot.
            public void onPageSelected(int position) {
                currentTab = position;
                applyTabStyle(position);
                updateIndicatorDots(position);
            }
        });
    }

    /**
     * Creates one dot per page and highlights the first. Every dot after the first gets a left
     * margin of 40 pixels.
     */
    public final void createIndicatorDots(int number) {
        this.indicatorDots = new ImageView[number];
        for (int i = 0; i < this.indicatorDots.length; i++) {
            ImageView imageView = new ImageView(this.getContext());
            imageView.setBackgroundResource(i == 0 ? R.drawable.bg_float_choosed_point_3 : R.drawable.bg_float_normal_point_3);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.leftMargin = i != 0 ? 40 : 0;
            params.rightMargin = 0;
            this.indicatorDots[i] = imageView;
            this.indicatorLayout.addView(imageView, params);
        }
    }

    /**
     * An index outside the array leaves every dot unhighlighted.
     */
    public final void updateIndicatorDots(int currentIndex) {
        int i = 0;
        while (i < this.indicatorDots.length) {
            this.indicatorDots[i].setBackgroundResource(i == currentIndex ? R.drawable.bg_float_choosed_point_3 : R.drawable.bg_float_normal_point_3);
            ++i;
        }
    }

    /**
     * The argument only chooses the tab colours; the pager and the expand button follow
     * currentTab. Any index other than 0 or 1 leaves the colours unchanged.
     */
    public final void applyTabStyle(int index) {
        updateExpandButton(this.currentTab);
        this.controlPager.setCurrentItem(this.currentTab);
        if (index == 0) {
            this.tabTitle1.setTextColor(Color.parseColor("#FFFFFF"));
            this.tabTitle2.setTextColor(Color.parseColor("#333333"));
            this.tabTitle1.setBackgroundColor(Color.parseColor("#6A82FF"));
            this.tabTitle2.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else if (index == 1) {
            this.tabTitle1.setTextColor(Color.parseColor("#333333"));
            this.tabTitle2.setTextColor(Color.parseColor("#FFFFFF"));
            this.tabTitle1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            this.tabTitle2.setBackgroundColor(Color.parseColor("#6A82FF"));
        }
    }

    /**
     * On tab 0 the detail list never counts as visible, even if it was left open on page 2; on tab
     * 1 the flag mirrors the recycler's visibility. Example: open an anchor and switch to tab 0,
     * and the close icon shows; return to tab 1, and the back icon shows again.
     */
    public final void updateExpandButton(int tabIndex) {
        if (tabIndex == 0) {
            this.detailVisible = false;
        } else if (tabIndex == 1) {
            this.detailVisible = this.detailRecyclerView.getVisibility() == View.VISIBLE;
        }
        this.expandButton.setImageResource(this.detailVisible ? R.drawable.ic_float_real_time_back : R.drawable.ic_float_real_time_close);
    }

    /**
     * The order of the pages matters: index 0 is the effects grid and index 1 is the package page,
     * matching the values of currentTab and the two tab titles.
     */
    public final void createPages(Context context) {
        this.pageViews = new ArrayList<>();
        View page1View = View.inflate(context, R.layout.view_float_voice_effects, null);
        RecyclerView chooserRecyclerView = (RecyclerView) page1View.findViewById(R.id.rv_float_effects_list);
        ArrayList<Integer> effectIcons = new ArrayList<>();
        final List<String> effectNames = VoiceEffectPresets.effectNames;
        chooserRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // The chosen effect is read from and written to the MMKV store "InterProcessKV" under
        // "voice_id". It defaults to 0 when the key is absent, so the grid starts on the last
        // choice.
        MMKV kv = MMKV.mmkvWithID("InterProcessKV", 2);
        int defaultVoiceId = kv.decodeInt("voice_id", 0);
        VoiceEffectChooserAdapter effectChooserAdapter = new VoiceEffectChooserAdapter(context, effectNames, defaultVoiceId);
        chooserRecyclerView.setAdapter(effectChooserAdapter);
        // Choosing an effect only stores its id; it is not reported through OperationListener.
        effectChooserAdapter.setListener(new VoiceEffectChooserAdapter.OnEffectSelectedListener() {
            public void onEffectSelected(int voiceId) {
                kv.encode("voice_id", voiceId);
            }
        });
        View page2View = View.inflate(context, R.layout.view_float_voice_package, null);
        this.packListView = (ListView) page2View.findViewById(R.id.lv_float_window);
        // The package list and the detail recycler share page 2 and take turns being visible.
        // emptyView takes the list's place when there are no favourites.
        this.detailRecyclerView = (LRecyclerView) page2View.findViewById(R.id.lrv_float_detail);
        this.emptyView = (RelativeLayout) page2View.findViewById(R.id.rl_float_window_no_file);
        this.pageViews.add(page1View);
        this.pageViews.add(page2View);
    }

    public final void setupPager(Context context) {
        createPages(context);
        this.controlPager.setAdapter(new PagerViewsAdapter(this.pageViews));
        createIndicatorDots(this.pageViews.size());
    }

    /**
     * Null and empty lists count the same, so the result is true only when neither list has any
     * entry.
     */
    public final boolean isBothListsEmpty(List<IxmeLinDetailItem> details, List<IxmeLinAnchorItem> anchors) {
        return (details == null || details.size() == 0) && (anchors == null || anchors.size() == 0);
    }

    private void getPage2Data() {
        // Any detail list left open from an earlier show is closed first, so page 2 opens on the
        // package list.
        resetDetailState();
        updateExpandButton(currentTab);
        this.listItems = new ArrayList<>();
        this.detailItems = new ArrayList<>();
        this.anchorItems = new ArrayList<>();
        this.ixmeLinDetails = IxmeLinFavorites.getFavoriteVoicePackages();
        this.ixmeLinAnchors = IxmeLinFavorites.getFavoriteAnchors();
        if (this.isBothListsEmpty(this.ixmeLinDetails, this.ixmeLinAnchors)) {
            this.packListView.setVisibility(8);
            this.emptyView.setVisibility(0);
        } else {
            int i;
            this.packListView.setVisibility(0);
            this.emptyView.setVisibility(8);
            if (this.ixmeLinDetails != null) {
                i = 0;
                while (i < this.ixmeLinDetails.size()) {
                    // The lists were created empty just above, so this size check always passes
                    // and each favourite is converted once, in order.
                    if (this.detailItems.size() <= i) {
                        // Packages keep their url. Anchors are built without one, because tapping
                        // an anchor opens its detail list instead of selecting a voice.
                        this.detailItems.add(new IxreVikItem(this.ixmeLinDetails.get(i).id, this.ixmeLinDetails.get(i).title, this.ixmeLinDetails.get(i).url, false, false));
                    }
                    ++i;
                }
            }
            if (this.ixmeLinAnchors != null) {
                i = 0;
                while (i < this.ixmeLinAnchors.size()) {
                    if (this.anchorItems.size() <= i) {
                        this.anchorItems.add(new IxreVikItem(this.ixmeLinAnchors.get(i).id, this.ixmeLinAnchors.get(i).title, null, true, false));
                    }
                    ++i;
                }
            }
            // Anchors are listed before packages.
            this.listItems.clear();
            this.listItems.addAll(this.anchorItems);
            this.listItems.addAll(this.detailItems);
            // A new adapter on each show replaces the previous one.
            IxreVikDataAdapter ixreVikAdapter = new IxreVikDataAdapter(this.listItems, R.layout.item_float_voice_package_out_list);
            this.packListView.setAdapter(ixreVikAdapter);
            this.packListView.setOnItemClickListener(this.packItemClickListener);
        }
    }

    /**
     * Clears the paging state so a newly opened detail list can load more pages again. It swaps
     * the views back only if the detail list was showing.
     */
    public final void resetDetailState() {
        this.itemCount = 0;
        this.detailRecyclerView.setNoMore(false);
        if (this.detailRecyclerView.getVisibility() == View.VISIBLE) {
            this.packListView.setVisibility(0);
            this.detailRecyclerView.setVisibility(8);
        }
    }

    /**
     * Selects the favourite anchor whose id matches the tapped item; if none matches,
     * selectedAnchor keeps its previous value. A new presenter and adapter are created on every
     * open, which drops the previous anchor's loaded pages.
     */
    public void openAnchorDetail(IxreVikItem item) {
        for (IxmeLinAnchorItem anchor : this.ixmeLinAnchors) {
            if (anchor.id != item.id) continue;
            this.selectedAnchor = anchor;
            break;
        }
        this.packListView.setVisibility(8);
        this.detailRecyclerView.setVisibility(0);
        this.detailLoader = new IxmeLinDetailPresenter(this.getContext(), selectedAnchor);
        this.detailAdapter = new IxmeLinDetailAdapter(this.getContext());
        // The first page arrives through the callback, which fills the adapter. loadMoreListener
        // later pages through this same detailLoader.
        this.detailLoader.request(() -> this.detailAdapter.setDataList(this.detailLoader.getDetailItems()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        this.detailRecyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is off, so only reaching the bottom triggers another page.
        this.detailRecyclerView.setPullRefreshEnabled(false);
        this.detailRecyclerView.setOnLoadMoreListener(this.loadMoreListener);
        this.listAdapter = new RecyclerViewWrapper(this.detailAdapter);
        this.listAdapter.setOnItemClickListener(new OnItemClickListener2() {
            public void onItemClick(View view, int position) {
                IxmeLinDetailItem itemBean = detailAdapter.getItem(position);
                operationListener.onVoiceSelected(itemBean.url, itemBean.id);
            }
        });
        this.detailRecyclerView.setAdapter(this.listAdapter);
        // This runs after the views swap, so on tab 1 detailVisible becomes true and the back icon
        // shows.
        this.updateExpandButton(this.currentTab);
    }

    /**
     * onVoiceSelected receives a url and an id from a favourite package or from an anchor's detail
     * item. onClose fires after the window is removed, whether by the control button, the expand
     * button or the link text.
     */
    public interface OperationListener {

        void onVoiceSelected(String str, int i);

        void onClose();
    }
}
