/*
 * Shows the user's uploaded voice items from FentaTroVoicePresenter in a three-column grid with
 * pull-to-refresh, load-more and item clicks. initData wires the views and listeners and then asks
 * the presenter for the list. Each callback reads the presenter's current items and passes them to
 * judgeItems or the adapter. nowCount carries the item count between loads so load-more can tell
 * when a page added nothing.
 */
package com.mivivel.business.dub.fentatro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.brinovel.zyb.R;
import com.mivivel.business.dub.FentaTroItem;
import com.mivivel.business.dub.fentatro.madevp.FentaTroActivity;

import app.base.BaseFragment;
import app.base.FinishCallbacks;
import app.dub.fentatro.FentaTroVoiceAdapter;
import app.dub.fentatro.FentaTroVoicePresenter;
import app.resource.ResourceUtils;
import app.util.EventReporter;
import app.util.ToastHelper;
import f.q.a.g.c_2;
import f.q.a.g.e_2;
import f.q.a.g.g_2;
import f.q.a.i.b;

import java.util.ArrayList;

/**
 * 已上传
 */
public class AlreadyUploadFragment extends BaseFragment {

    public FentaTroVoicePresenter presenter;

    public LRecyclerView lrvFentaTroAnchor;
    public FentaTroVoiceAdapter adapter;
    public LinearLayout llNull;

    /**
     * Item count seen after the previous load-more, initial request or refresh.
     */
    public int nowCount = 0;

    public b recyclerViewAdapter;

    public c_2 itemListener = new c_2() {
        @Override
        public void onItemClick(View view, int position) {
            if (adapter == null) {
                return;
            }
            FentaTroItem item = (FentaTroItem) adapter.getItem(position);
            int status = item.status;
            if (status == 0 || status == 2) { // 这两种状态没有详情页
                ToastHelper.showCustomToast(app.resource.ResourceUtils.getString(R.string.toast_status_no_detail));
            } else {
                // Other statuses open FentaTroActivity with exitType 1 and pass the item's id,
                // title, category and picture path as separate extras.
                Intent intent = new Intent(getContext(), FentaTroActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("exitType", 1);
                bundle.putInt("vpid", item.id);
                bundle.putString("vpName", item.title);
                bundle.putInt("categoryId", item.categoryId);
                bundle.putString("picPath", item.picPath);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            // Reported for every click that gets past the null check, including the toast branch.
            EventReporter.reportEvent("2018001", "已上传点击item项次数");
        }
    };
    public g_2 refreshListener = new g_2() {
        @Override
        public void onRefresh() {
            // Refresh reloads through presenter.lastPage and sends the result through judgeItems,
            // so an empty result swaps in the empty-state view. It then passes the presenter's
            // page to a.
            presenter.lastPage(() -> {
                ArrayList<FentaTroItem> items = (ArrayList<FentaTroItem>) presenter.getFentaTroItems();
                judgeItems(items);
                lrvFentaTroAnchor.a(presenter.getPage());
            });
        }
    };
    public e_2 loadMoreListener = new e_2() {
        @Override
        public void a() {
            // After nextPage the adapter gets the presenter's full current list. If its size still
            // equals nowCount, the page added nothing and no-more is set. With nowCount 18 and a
            // size still 18, setNoMore(true) runs. Had the size grown to 27, it would not run, and
            // nowCount would become 27 for the next load.
            presenter.nextPage(() -> {
                adapter.setItems((ArrayList<FentaTroItem>) presenter.getFentaTroItems());
                lrvFentaTroAnchor.a(presenter.getPage());
                if (nowCount == presenter.getFentaTroItems().size()) {
                    lrvFentaTroAnchor.setNoMore(true);
                }
                nowCount = presenter.getFentaTroItems().size();
            });
        }
    };

    /**
     * Each call rebuilds the adapter, its wrapper, the grid layout and all listeners; only the
     * presenter survives between calls.
     */
    private void initData() {
        if (presenter == null) {
            presenter = new FentaTroVoicePresenter(getContext());
        }
        lrvFentaTroAnchor = (LRecyclerView) findViewById(R.id.lrv_self_made_anchor);
        llNull = (LinearLayout) findViewById(R.id.ll_data_null);

        adapter = new FentaTroVoiceAdapter(getContext());

        recyclerViewAdapter = new b(adapter);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        lrvFentaTroAnchor.setLayoutManager(manager);
        lrvFentaTroAnchor.setOnRefreshListener(refreshListener);
        lrvFentaTroAnchor.setOnLoadMoreListener(loadMoreListener);

        recyclerViewAdapter.setOnItemClickListener(itemListener);
        lrvFentaTroAnchor.setAdapter(recyclerViewAdapter);
        lrvFentaTroAnchor.a(ResourceUtils.getString(R.string.loading_tips), ResourceUtils.getString(R.string.no_more_tips), ResourceUtils.getString(R.string.net_error_tips));

        // The request comes last so the views, adapter and wrapper that judgeItems touches are all
        // assigned before its callback can run.
        presenter.requestAlreadyUpload(new FinishCallbacks.FinishListener() {
            @Override
            public void onFinish() {
                ArrayList<FentaTroItem> items = (ArrayList<FentaTroItem>) presenter.getFentaTroItems();
                judgeItems(items);
            }
        });
    }

    private void judgeItems(ArrayList<FentaTroItem> items) {
        // For a null or empty list only visibility changes; the adapter's items and nowCount keep
        // their previous values.
        if (items != null && items.size() > 0) {
            llNull.setVisibility(View.GONE);
            lrvFentaTroAnchor.setVisibility(View.VISIBLE);
            adapter.setItems(items);
            nowCount = items.size();
            recyclerViewAdapter.notifyDataSetChanged();
        } else {
            llNull.setVisibility(View.VISIBLE);
            lrvFentaTroAnchor.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_yet_upload);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reruns the full setup, including a new requestAlreadyUpload, only while the adapter
        // reports zero items, so a screen already showing data is not reloaded on return.
        if (adapter != null && adapter.getItemCount() == 0) {
            initData();
        }
    }
}
