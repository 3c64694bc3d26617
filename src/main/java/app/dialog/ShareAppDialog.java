/*
 * Shows a bottom-aligned, paged grid of apps that the user can add to a stored share list.
 * onCreate inflates and sizes the layout, and then initPages does the rest. It calls initViews and
 * loadApps, splits appList into pages of pageSize with one GridView and ApplicationGridAdapter
 * each, and adds one indicator dot per page, which onPageSelected keeps in step. A tap reaches
 * onItemClick, which appends the package to the "user_share_app_list" preferences unless it is
 * already there and reports it to the IconCallback. onStop also reports a null pair to that
 * callback.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.brinovel.zyb.R;

import app.applist.ApplicationGridAdapter;
import app.applist.ApplicationItem;
import app.applist.ApplicationStorage;
import app.applist.ViewPagerAdapter;
import app.base.LoadingDialog;
import app.util.PrefsStore;
import app.util.ToastHelper;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareAppDialog extends LoadingDialog implements View.OnClickListener,ViewPager.OnPageChangeListener,ApplicationGridAdapter.OnItemClickListener2{

    /*--------------------应用列表查询---------------------*/
    public ArrayList<ApplicationItem> appList;

    /*viewpager翻页相关*/
    public ViewPager viewPager;     //对应的viewPager
    public List<View> pageViews;  //每一页的视图
    /**
     * Each ApplicationGridAdapter receives this together with its page index, so changing it
     * reshapes both the page count and each grid's slice.
     */
    public int pageSize = 10;  //每页显示数量
    public int pageCount;
    /**
     * Rebuilt in initPages with one dot per page. updatePointSelection indexes into it, so it is
     * null until initPages has run.
     */
    public ImageView[] pointImages;     //点的数组
    public ViewGroup pointContainer; //存放小点的容器
    //应用选择后的监听器
    public IconCallback listener = null;

    /*---------------------构造器----------------------*/
    public ShareAppDialog(@NonNull Activity activity, int themeResId) {
        // themeResId is not passed on; the dialog keeps whatever LoadingDialog sets up.
        super(activity);
    }

    /*-----------------------------------------点的初始化，选择--------------------------------------*/

    public final void updatePointSelection(int position)
    {
        // Highlights the dot whose index equals position and resets every other dot. A position
        // outside the array leaves all dots unselected.
        int pos = position;
        for(int i=0;i<pointImages.length;i++)
        {
            if(i==pos)
            {
                pointImages[i].setBackgroundResource(R.drawable.viewpage_selected_display);
            }
            else
            {
                pointImages[i].setBackgroundResource(R.drawable.viewpage_display);
            }
        }
    }

    public void initPages() throws PackageManager.NameNotFoundException
    {
        // Order matters here. The views must be found before pages and dots are added to them, and
        // appList must be filled before pageCount is computed from its size.
        initViews();  //初始化各个视图

        loadApps(); //将已经应用加入到应用组中

        LayoutInflater inflater = LayoutInflater.from(this.getContext()); //获得inflater
        // Rounds up so that a partial last page still gets a grid: 23 apps with pageSize 10 give
        // ceil(2.3) = 3 pages. The two fixed entries guarantee at least one page.
        pageCount = (int)Math.ceil(appList.size()*1.0/pageSize);//页面数，向上取整
        pageViews = new ArrayList<>();

        /*将页面添加到页面组中*/
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) inflater.inflate(R.layout.dialog_gridview_layout, viewPager, false);
            gridView.setAdapter(new ApplicationGridAdapter(getContext(),appList,i,pageSize,this));
            pageViews.add(gridView);
        }
        /*设置各个页面对应的adapter*/
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));

        pointImages = new ImageView[pageCount]; //设置点个数
        for(int j=0;j<pointImages.length;j++)
        {
            ImageView point = new ImageView(this.getContext());
            if(j==0)
            {
                point.setBackgroundResource(R.drawable.viewpage_selected_display);
            }
            else
            {
                point.setBackgroundResource(R.drawable.viewpage_display);
            }
            LinearLayout.LayoutParams layoutparent = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // These margins are raw pixels, not dp.
            layoutparent.leftMargin = 5;
            layoutparent.rightMargin = 5;
            pointImages[j] = point;
            pointContainer.addView(point,layoutparent);
        }

        viewPager.addOnPageChangeListener(this); //设置页面切换监听
    }

    /*初始化各个页面*/
    public final void initViews()
    {
        viewPager = (ViewPager) findViewById(R.id.myview_pager);
        pointContainer = (ViewGroup) findViewById(R.id.mypage_points);
    }

    /*加载应用组*/
    public final void loadApps() throws PackageManager.NameNotFoundException
    {
        //通过PackageManager读取用户已经安装的软件和名称等信息
        ApplicationStorage appStorage = new ApplicationStorage();
        // The two hard-coded entries always come first, followed by the installed apps in the
        // order PackageManager returns them.
        appList = new ArrayList();
        appList.add(new ApplicationItem("com.tencent.mobileqq","QQ",getContext().getDrawable(R.drawable.share_voice_qq)));
        appList.add(new ApplicationItem("com.tencent.mm","微信",getContext().getDrawable(R.drawable.share_voice_weixin)));

        ArrayList<ApplicationItem> apps = new ArrayList<>();
        Context ctx = getContext();
        PackageManager packageManager = ctx.getPackageManager();

        List<PackageInfo> packageList = packageManager.getInstalledPackages(0);
        for(PackageInfo packageInfo : packageList)
        {
            // Keeps only apps whose FLAG_SYSTEM bit is clear.
            if((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)==0)
            {
                // QQ and WeChat are left out, so the two fixed entries are not listed twice, and so is this app.
                if(!packageInfo.packageName.equals("com.tencent.mobileqq")&&!packageInfo.packageName.equals("com.tencent.mm")&&!packageInfo.packageName.equals(ctx.getPackageName()))
                {
                    apps.add(new ApplicationItem(packageInfo.packageName,packageInfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString(),packageInfo.applicationInfo.loadIcon(ctx.getPackageManager())));
                }
            }
        }
        appList.addAll(apps);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.dialog_share_app_myvoice, null);
        setContentView(layout);

        setCancelable(true);

        // Reads the params that the window's container assigned in setContentView. On a view
        // freshly inflated with a null parent they would be null, so this step must follow that
        // call. The width is the screen width minus 20 px, which matches the 10 px margin on each
        // side.
        ViewGroup.MarginLayoutParams paramsVp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        paramsVp.width = ScreenUtils.getScreenWidth()-10*2;
        paramsVp.leftMargin = 10;
        paramsVp.rightMargin = 10;

        layout.setLayoutParams(paramsVp);
        this.getWindow().setGravity(Gravity.BOTTOM);
        try {
          // A thrown exception is only logged, and the pager is then left without pages.
          initPages();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }     //初始化viewpager
    }

    /*页面被选择的情况*/
    @Override
    public void onPageSelected(int position) {
        updatePointSelection(position);
    }

    /*页面滚动*/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    //页面滚动转态改变
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStop() {
        // Runs on every stop, including the one after dismiss in onItemClick, so the callback
        // receives a null package and icon even after a real pick.
        if (listener != null) {
            listener.onIconPicked(null,null);
        }
        super.onStop();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onItemClick(int position, ApplicationItem mApp) {
        if (listener != null){ //监听器不为空

            boolean isExist = false;
            //获得列表中app的总数量
            Integer sum = PrefsStore.getInt2("user_share_app_list","appsum",0);

            // Compares the keys app1 up to app(sum-1); with appsum 3, app1 and app2 are checked.
            for (Integer i = 1; i < sum; i++) {
                String key = "app"+i.toString();
                if (PrefsStore.getString2("user_share_app_list", key, "").equals(mApp.getPackageName())){
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                ToastHelper.showToastResource(R.string.toast_has_app_tips);
            } else {
                //新的app存到以当前总数为序号的key中
                String key = "app"+sum.toString();
                PrefsStore.putString("user_share_app_list",key,mApp.getPackageName());
                //添加结束之后我们的app数量多了个一，所以我们得加一作为下一个app的key
                sum = sum + 1;
                key = "app"+sum.toString();
                PrefsStore.putString("user_share_app_list",key,"more");
                PrefsStore.putInt("user_share_app_list","appsum",sum);

                // Reached only for a newly stored app, since a duplicate just shows a toast. With
                // no listener nothing is stored, and the dialog is dismissed in every case.
                listener.onIconPicked(mApp.getPackageName(),mApp.getIcon());
            }
        }
        dismiss();
    }


    /*添加事件监听*/
    public void setListener(IconCallback listener) {
        this.listener = listener;
    }
}
