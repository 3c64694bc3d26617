/*
 * Lists the items returned by presenter.loadFentaTroItems in a three-column grid, or shows an
 * empty-state view when there are none. initData runs from onCreate, from every onResume and from
 * pull-to-refresh, and each non-empty run builds a new adapter and wrapper. A click opens
 * FentaTroActivity with exitType 0 and the whole item serialised to JSON.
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
import app.dub.fentatro.FentaTroVpAdapter;
import app.dub.fentatro.FentaTroVoicePresenter;
import app.resource.ResourceUtils;
import app.util.EventReporter;
import app.base.json.JsonUtils;
import f.q.a.g.c_2;
import f.q.a.g.g_2;
import f.q.a.i.b;

import java.util.ArrayList;

/**
 * 待上传
 */
public class YetUploadFragment extends BaseFragment {

    public FentaTroVoicePresenter presenter;

    public LRecyclerView lrvFentaTroAnchor;
    public FentaTroVpAdapter adapter;
    public LinearLayout llNull;

    public b recyclerViewAdapter;

    /**
     * Holds the list from the most recent initData and is replaced on every call.
     */
    public ArrayList<FentaTroItem> saveItems;

    public c_2 itemListener = new c_2() {
        @Override
        public void onItemClick(View view, int position) {
            if (adapter == null) {
                return;
            }

            // Unlike AlreadyUploadFragment, which sends separate id and title fields with exitType
            // 1, this passes the entire item as one JSON string.
            FentaTroItem item = (FentaTroItem) adapter.getItem(position);
            Intent intent = new Intent(getContext(), FentaTroActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("exitType", 0);
            bundle.putString("item", JsonUtils.toJson(item));
            intent.putExtras(bundle);
            startActivity(intent);

            EventReporter.reportEvent("2017001", "待上传点击item项次数");
        }
    };
    public g_2 refreshListener = new g_2() {
        @Override
        public void onRefresh() {
            // Refresh reloads the saved list through initData and then passes 0 to a, where
            // AlreadyUploadFragment passes the presenter's page.
            initData();

            lrvFentaTroAnchor.a(0);
        }
    };

    private void initData() {
        if (presenter == null) {
            presenter = new FentaTroVoicePresenter(getContext());
        }

        saveItems = presenter.loadFentaTroItems();

        lrvFentaTroAnchor = (LRecyclerView) findViewById(R.id.lrv_self_made_anchor);
        llNull = (LinearLayout) findViewById(R.id.ll_data_null);

        // With no saved items only visibility changes and the adapter setup is skipped, so any
        // adapter from an earlier run stays in place.
        if (saveItems == null || saveItems.size() <= 0) {
            llNull.setVisibility(View.VISIBLE);
            lrvFentaTroAnchor.setVisibility(View.GONE);
        } else {
            llNull.setVisibility(View.GONE);
            lrvFentaTroAnchor.setVisibility(View.VISIBLE);

            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
            lrvFentaTroAnchor.setLayoutManager(manager);
            // Only a refresh listener is set; this list has no load-more.
            lrvFentaTroAnchor.setOnRefreshListener(refreshListener);

            adapter = new FentaTroVpAdapter(getContext());

            recyclerViewAdapter = new b(adapter);

            recyclerViewAdapter.setOnItemClickListener(itemListener);
            lrvFentaTroAnchor.setAdapter(recyclerViewAdapter);
            lrvFentaTroAnchor.a(ResourceUtils.getString(R.string.loading_tips), ResourceUtils.getString(R.string.no_more_tips), "");

            adapter.setItems(saveItems);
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

        // Runs on every resume, not only when the list is empty, so the saved items are reloaded
        // each time the fragment returns.
        initData();
    }
}
