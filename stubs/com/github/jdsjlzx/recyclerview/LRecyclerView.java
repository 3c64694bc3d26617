// Stand-in for jdsjlzx LRecyclerView (JitPack only): a RecyclerView that asks for the next page at the end of the list.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import f.q.a.g.e_2;
import f.q.a.g.g_2;

public class LRecyclerView extends RecyclerView {

    private e_2 loadMoreListener;
    private g_2 refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMore;
    private boolean loading;
    private String loadingHint, noMoreHint, netErrorHint;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                if (state == SCROLL_STATE_IDLE && !canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    /** Asks the listener for the next page unless loading is off, finished or already running. */
    public void loadMore() {
        if (loadMoreListener != null && loadMoreEnabled && !noMore && !loading) {
            loading = true;
            loadMoreListener.a();
        }
    }

    /** Pull to refresh: resets "no more" and asks the listener for the first page. */
    public void refresh() {
        if (refreshListener != null && pullRefreshEnabled) {
            loading = true;
            noMore = false;
            refreshListener.onRefresh();
        }
    }

    public void setOnLoadMoreListener(e_2 listener) {
        this.loadMoreListener = listener;
    }

    public void setOnRefreshListener(g_2 listener) {
        this.refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        this.loading = false;
        this.noMore = noMore;
    }


    /** refreshComplete(pageSize): the page has arrived. */
    public void a(int pageSize) {
        loading = false;
    }

    public void refreshComplete(int pageSize) {
        a(pageSize);
    }

    /** setFooterViewHint(loading, noMore, netError). */
    public void a(String loading, String noMore, String netError) {
        this.loadingHint = loading;
        this.noMoreHint = noMore;
        this.netErrorHint = netError;
    }
}
