/*
 * Shows the user's news in a vertical RecyclerView. onCreate builds the list view, adapter and
 * repository, then passes listCallback to the repository's request. When onFinish runs, it reads
 * the repository's list and either fills the adapter or shows the empty-state views.
 */
package com.mivivel.business.mine.minenews;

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

import app.base.FinishCallbacks;
import app.mine.news.MineNewsAdapter;
import app.mine.news.MineNewsRepository;

import java.util.ArrayList;

public class MineNewsActivity extends BaseActivity {

  public RecyclerView rvNews;
  public MineNewsAdapter adapter;
  public MineNewsRepository presenter;

  /**
   * Reads presenter and adapter, so it relies on onCreate assigning both before the request is
   * made.
   */
  public FinishCallbacks.FinishListener listCallback = new FinishCallbacks.FinishListener() {
    @Override public void onFinish() {
      ArrayList<MineNewsItem> newsList = (ArrayList<MineNewsItem>) presenter.getNews();
      // A null list shows the empty-state text and image and hides the scroll view. An empty but
      // non-null list still goes to the adapter, so no placeholder appears.
      if (newsList != null) {
        adapter.setItems(newsList);
      } else {
        ((TextView) findViewById(R.id.tv_new_null)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_new_null)).setVisibility(View.VISIBLE);
        ((ScrollView) findViewById(R.id.sv_news)).setVisibility(View.GONE);
      }
    }
  };

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mine_news);
    setLeftButton(R.drawable.nav_back);
    setTopTitle(R.string.mine_news);
    setTopBackground(R.color.colorBlack);

    rvNews = findViewById(R.id.rv_news_list);
    LinearLayoutManager llManager = new LinearLayoutManager(this);
    rvNews.setLayoutManager(llManager);
    presenter = new MineNewsRepository();
    adapter = new MineNewsAdapter(this);
    rvNews.setAdapter(adapter);
    // This call comes last so that the adapter and repository exist before the listener can use
    // them.
    presenter.requestMineNews(listCallback);
  }

  @Override public void onLeftClick(View v) {
    finish();
  }
}
