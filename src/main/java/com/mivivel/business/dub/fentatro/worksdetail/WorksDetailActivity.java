/*
 * Shows the user's works as a vertical list, or an empty-page image and text when there are none.
 * onCreate builds the model, the list and its adapter, then asks the model for the works; the
 * callback reads them back through getWorks and either fills the adapter or swaps the scroll view
 * for the empty views.
 */
package com.mivivel.business.dub.fentatro.worksdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import app.works.WorksDetailAdapter;
import app.works.WorksItem;
import app.works.WorksDetailModel;

import java.util.List;

/**
 * @desc : 列表展示我的作品详情
 */
public class WorksDetailActivity extends BaseActivity {
    /**
     * 作品详情的列表
     */
    public RecyclerView rvWorksDetail;
    /**
     * 获取作品详情的Presenter
     */
    public WorksDetailModel presenter;
    /**
     * 作品详情列表的adapter
     */
    public WorksDetailAdapter adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the title bar setters and the findViewById calls below,
        // which look up views in it.
        setContentView(R.layout.activity_works_detail);
        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.upload_works_detail_title);
        presenter = new WorksDetailModel();
        rvWorksDetail = (RecyclerView) findViewById(R.id.rv_works_details_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvWorksDetail.setLayoutManager(linearLayoutManager);
        // The adapter exists before the request starts, so the callback's setItems always targets
        // this same instance, the one attached to the list further down.
        adapter = new WorksDetailAdapter(this);
        //获取作品详情，没有数据时显示空页面
        presenter.requestWorksDetail(() -> {
            List<WorksItem> worksDetails = presenter.getWorks();
            // A null or empty list shows the empty page; otherwise the items go to setItems and the
            // scroll view stays visible.
            if (worksDetails == null || worksDetails.isEmpty()) {
                // These views are looked up only on the empty path; with data they keep their
                // layout visibility.
                ImageView newNull = (ImageView) findViewById(R.id.iv_new_null);
                TextView tvNew = (TextView) findViewById(R.id.tv_new_null);
                ScrollView sv_record = (ScrollView) findViewById(R.id.sv_record);
                newNull.setVisibility(View.VISIBLE);
                tvNew.setVisibility(View.VISIBLE);
                sv_record.setVisibility(View.GONE);
                return;
            }
            adapter.setItems(worksDetails);
        });
        // Attaching after the request is issued still links the list to the adapter that the
        // callback fills.
        rvWorksDetail.setAdapter(adapter);
    }

    @Override
    public void onLeftClick(View v) {
        // The back button in the title bar just closes the screen.
        finish();
    }


}
