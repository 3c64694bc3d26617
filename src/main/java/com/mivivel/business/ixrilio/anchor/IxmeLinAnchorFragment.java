/*
 * Shows one category's anchors in a three-column grid with pull-to-refresh and load-more, and puts
 * locked entries behind a VIP dialog. The category comes in through the constructor; onCreate
 * builds the loader and the list. Each loader callback copies getItems into the holder adapter and
 * stores the size in nowCount, so that load-more can tell when a page added nothing. Tapping an
 * unlocked item opens the detail screen; when ads are off, every item opens it. The watch-ad path
 * starts the unlock ad activity for a result, and onActivityResult either reopens the dialog (555)
 * or shows the success dialog (556).
 */
package com.mivivel.business.ixrilio.anchor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.brinovel.zyb.R;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailActivity;

import com.alibaba.fastjson.JSON;
import app.base.BaseFragment;
import app.ad.AdFreeManager;
import app.dialog.NeedVipDialog;
import app.dialog.VipSuccessDialog;
import app.util.EventReporter;
import app.util.ToastHelper;
import app.ixrilio.IxmeLinCategory;
import app.ixrilio.ui.IxmeLinAnchorHolder;
import app.ixrilio.ui.IxmeLinAnchorLoader;
import app.resource.ResourceUtils;
import f.q.a.g.c_2;
import f.q.a.g.e_2;
import f.q.a.g.g_2;
import f.q.a.i.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频包-主播组件里的fragment
 *
 * 该类是语音包的子fragment
 */
public class IxmeLinAnchorFragment extends BaseFragment
{
    //第一次解锁成功弹窗
    public VipSuccessDialog successDialog;


    /**
     * Leaves categoryItem null, so onCreate creates no loader, onResume skips loading and the grid
     * stays empty; a fragment the system recreates is built through this constructor.
     */
    public IxmeLinAnchorFragment() {}

    /**
     * The category is held only in this field, not in fragment arguments, so only instances built
     * with this constructor have it.
     */
    public IxmeLinAnchorFragment(IxmeLinCategory item)
    {
        this.categoryItem = item;
    }

    public IxmeLinCategory categoryItem;
    public IxmeLinAnchorLoader presenter;

    public LRecyclerView lRecyclerView;
    public IxmeLinAnchorHolder adapter;
    public b recyclerViewAdapter;


    public c_2 itemClickListener = new c_2()
    {
        @Override
        public void onItemClick(View v, int position)
        {
            //statistic 2008006统计主播内点击语音包次数
            EventReporter.reportEvent("2008006","点击单个语音包次数");

            //statistic 2008002统计主播列表内点击语音包弹出解锁会员弹窗统计
            IxmeLinAnchorItem item = presenter.getItem(position);
            // A locked item shows the dialog only while ads can be shown; when canShowAd is false,
            // every item opens its detail screen directly.
            if(!item.isUnlocked && AdFreeManager.getInstance().canShowAd())
            {

                EventReporter.reportEvent("2008002","点击语音包弹出解锁会员弹窗");
                NeedVipDialog dialog = new NeedVipDialog(getActivity(),"2008003","点击去解锁按钮次数");
                // Passing true marks a grid tap, which in onWatchAd always takes the 555 path.
                dialog.setListener(getNeedVipListener(true));

                dialog.show();
            }
            else
            {
               startDetailActivity(item);
            }
        }
    };

    // 上拉加载更多
    public int nowCount = 0;//记录上一次的总个数
    /**
     * Load-more fetches the next page and replaces the adapter's items with the loader's full
     * list.
     */
    public e_2 loadMoreListener = new e_2()
    {
        @Override
        public void a()
        {
            if(presenter != null)
            {
                presenter.nextPage(() -> {
                    adapter.setItems(presenter.getItems());
                    lRecyclerView.a(presenter.getPage());
                    // An unchanged size means the page added nothing: nowCount 30 with the size
                    // still 30 switches the footer to no-more, and nowCount then takes the new
                    // size.
                    if (nowCount == presenter.getItems().size()) {
                        lRecyclerView.setNoMore(true);
                    }
                    nowCount = presenter.getItems().size();
                });
            }
        }
    };

    // 下滑刷新上一页
    public g_2 refreshListener = new g_2()
    {
        @Override
        public void onRefresh()
        {
            if(presenter != null)
            {
                // Pull-down asks the loader for lastPage and resets nowCount to the resulting
                // size, so the next load-more compares against it.
                presenter.lastPage(() -> {
                    adapter.setItems(presenter.getItems());
                    nowCount = presenter.getItems().size();
                    lRecyclerView.a(presenter.getPage());
                });
            }
        }
    };


    /**
     * isListClick is true when the dialog opens from a grid tap and false when it reopens from the
     * 555 result.
     */
    private NeedVipDialog.NeedVipDialogListener getNeedVipListener(boolean isListClick)
    {
        return new NeedVipDialog.NeedVipDialogListener()
        {
            @Override
            public void onFreeExperience(Activity activity)
            {

            }

            @Override
            public void onWatchAd(final Activity activity)
            {

                //statistic 2008004统计“免费领取会员”按钮点击次数
                JSONObject content = new JSONObject();
                try {
                    // Reports the shared static dialogState, which the ad activity raises by one
                    // after each closed ad while it is below 3.
                    content.put("count", String.valueOf(NeedVipDialog.dialogState));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventReporter.reportEventWithData("2008004","点击免费领取会员按钮次数",content);

               // Started from this fragment rather than from the passed activity, so the result
               // comes back to this fragment's onActivityResult.
               Intent intent = new Intent(activity,IxriLioAnchorUnlockedAdActivity.class);


                // Request 555 brings the unlock dialog back on return. Request 556 shows
                // successDialog, which is created just before launching, or on the result if this
                // instance has none.
                if(NeedVipDialog.dialogState == 3 && !isListClick)
                {
                    // 弹出领取成功弹窗
                    if(isAdded())
                    {
                        // 可能会有 fragment not attached 问题
                        successDialog = new VipSuccessDialog(getActivity());
                        startActivityForResult(intent, 556, new Bundle());
                    }
                    else
                    {
                        ToastHelper.showToastResource(R.string.toast_open_win_again);
                    }
                }
                else
                {
                    // 领取会员
                    if(isAdded())
                    {
                        //需要添加 isAdded() 判断
                        startActivityForResult(intent,555,new Bundle());
                    }
                    else
                    {
                        ToastHelper.showToastResource(R.string.toast_open_win_again);
                    }
                }

            }

            @Override
            public void onClose()
            {
                //statistic 2008011统计领会员弹窗关闭按钮点击次数
                EventReporter.reportEvent("2008011","领会员弹窗关闭按钮");

            }
        };
    }


    /**
     * Serialises the whole item, including isUnlocked and isFavorite, to a fastjson string under
     * the key item.
     */
    private void startDetailActivity(IxmeLinAnchorItem item) {
        Intent intent = new Intent(getActivity(), IxmeLinDetailActivity.class);
        Bundle params = new Bundle();
        params.putString("item", JSON.toJSONString(item));
        intent.putExtras(params);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked; resultCode and data are ignored. 555 reopens the
        // dialog with isListClick false, so once dialogState has reached 3 its watch-ad button
        // takes the 556 path.
        if(requestCode == 555)
        {
            NeedVipDialog dialog = new NeedVipDialog(getActivity(),"2008003","点击去解锁按钮次数");
            dialog.setListener(getNeedVipListener(false));

            dialog.show();
        }
        else if(requestCode == 556)
        {
            if(successDialog == null)
            {
                successDialog = new VipSuccessDialog(getActivity());
            }
            successDialog.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_package_anchor);

        lRecyclerView = (LRecyclerView) findViewById(R.id.lrv_anchor);
        adapter = new IxmeLinAnchorHolder(getContext());

        // Three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        lRecyclerView.setLayoutManager(gridLayoutManager);

        lRecyclerView.setOnRefreshListener(refreshListener);
        lRecyclerView.setOnLoadMoreListener(loadMoreListener);


        recyclerViewAdapter = new b(adapter);
        recyclerViewAdapter.setOnItemClickListener(itemClickListener);
        lRecyclerView.setAdapter(recyclerViewAdapter);
        lRecyclerView.a(
                ResourceUtils.getString(R.string.loading_tips),
                ResourceUtils.getString(R.string.no_more_tips),
                ResourceUtils.getString(R.string.net_error_tips));


        // Without a category there is no loader, and the refresh and load-more listeners then do
        // nothing.
        if(categoryItem != null)
        {

            presenter = new IxmeLinAnchorLoader(getContext(),categoryItem);

            // The first page fills the grid, and nowCount is set so the first load-more has a
            // baseline.
            presenter.request(() -> {
                // 这是获取到一页
                adapter.setItems(presenter.getItems());
                nowCount = presenter.getItems().size();
            });
        }


    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (presenter!=null) {
            // A new request is sent only when tryLoadCache returns false.
            if (!presenter.tryLoadCache()) {
                presenter.request(() -> {
                    adapter.setItems(presenter.getItems());
                    nowCount = presenter.getItems().size();
                });
            }
        }

        // Rebinds every row on each resume, whether or not any data was reloaded.
        adapter.notifyDataSetChanged();
    }


}
