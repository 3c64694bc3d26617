/*
 * Shows a bottom-aligned, paged grid of target apps for sending a recorded audio file. onCreate
 * sizes the layout and calls initPages, which loads two hard-coded entries, the apps kept by
 * ApplicationStorage and a trailing "more" entry. It then splits them into GridView pages with one
 * indicator dot per page. Tapping a real app starts auto-send, either directly or through
 * AutoSendTipsDialog, and tapping the "more" entry opens ApplicationListActivity with the audio
 * path. The audio path and the host activity are static, so every instance shares them.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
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
import com.mivivel.MainApplication;
import com.mivivel.base.BaseApplication;
import com.mivivel.business.applicationinfo.ApplicationListActivity;
import com.mivivel.business.autosend.AutoSendService;

import app.ad.AdFreeManager;
import app.applist.ApplicationGridAdapter;
import app.applist.ApplicationItem;
import app.applist.ApplicationStorage;
import app.applist.ViewPagerAdapter;
import app.base.LoadingDialog;
import app.resource.ResourceUtils;
import app.util.AppLauncher;
import app.util.PrefsStore;
import app.util.ToastHelper;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShareVoiceDialog extends LoadingDialog implements View.OnClickListener,ViewPager.OnPageChangeListener,ApplicationGridAdapter.OnItemClickListener2{

    /*--------------------应用列表查询---------------------*/
    public ArrayList<ApplicationItem> appList;
    /*viewpager翻页相关*/
    public ViewPager viewPager;     //对应的viewPager
    public List<View> pageViews;  //每一页的视图
    public int pageSize = 10;  //每页显示数量
    public int pageCount;
    public ImageView[] pointImages;     //点的数组
    public ViewGroup pointContainer; //存放小点的容器
    /**
     * Only the two-argument constructor sets this. The one-argument constructor leaves the last
     * value in place, so it carries over between dialogs.
     */
    public static String audioPath; //声音的路径


    /*---------------------构造器----------------------*/
    public ShareVoiceDialog(@NonNull Activity activity) {
        super(activity);
    }

    /**
     * Static as well, and set only by the two-argument constructor.
     */
    public static Activity  hostActivity;

    /*-----------------------------------------点的初始化，选择--------------------------------------*/

    public final void updatePointSelection(int position)
    {
        // Marks the dot at position as selected and resets every other dot.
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
        // Views are found first, then appList is filled, and its size decides pageCount.
        initViews();  //初始化各个视图

        loadApps(); //将已经应用加入到应用组中

        LayoutInflater inflater = LayoutInflater.from(this.getContext()); //获得inflater
        // Two fixed entries, 8 stored apps and the "more" entry make 11 items, which with pageSize
        // 10 gives ceil(1.1) = 2 pages. At least three items are always present, so there is at
        // least one page.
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
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pointContainer = (ViewGroup) findViewById(R.id.page_points);
    }

    /*加载应用组*/
    public final void loadApps() throws PackageManager.NameNotFoundException
    {
        ApplicationStorage appStorage = new ApplicationStorage();

        appList = new ArrayList<>();
        appList.add(new ApplicationItem("com.tencent.mobileqq","QQ",getContext().getDrawable(R.drawable.share_voice_qq)));
        appList.add(new ApplicationItem("com.tencent.mm",ResourceUtils.getString(R.string.wechat),getContext().getDrawable(R.drawable.share_voice_weixin)));

        ArrayList<ApplicationItem> appsItem = appStorage.loadApps(); //加载应用组
        /*取出对应的application*/
        if(appsItem!= null) {
            // Walks the stored list from its end, so apps appear in reverse stored order, and each
            // app's icon is fetched by package name before it is added. A null list adds nothing.
            for (int i = appsItem.size() - 1; i >= 0; i--) {
                System.out.println(i);
                appsItem.get(i).setIcon(appStorage.loadAppIcon(this.getContext(), appsItem.get(i).getPackageName()));
                appList.add(appsItem.get(i));
            }
        }
        // This entry has a null package, and onItemClick tells it apart by label alone, so a real
        // app with the same label would be handled as this entry too.
        appList.add(new ApplicationItem(null, ResourceUtils.getString(R.string.application_for_more_name),getContext().getDrawable(R.drawable.dialog_share_add)));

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
        View layout = inflater.inflate(R.layout.dialog_share_app_voice, null);
        setContentView(layout);

        setCancelable(true);

        // Reads the params assigned by setContentView, which are null before that call. The width
        // is the screen width minus 20 px, which matches the 10 px margins.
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
        }         //初始化viewpager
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

    public ShareVoiceDialog(@NonNull Activity activity, String audioPath)
    {
        super(activity);
        this.audioPath = audioPath;
        this.hostActivity = activity;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onItemClick(int position, ApplicationItem mApp) {
        // Detects the "more" entry by comparing against the same string resource that was used to
        // label it.
        if(!(mApp.getLabel().equals(ResourceUtils.getString(R.string.application_for_more_name)))) {
            // With the no-longer-notice flag set, sending starts at once. Otherwise
            // AutoSendTipsDialog receives the package and path and is shown first.
            if (PrefsStore.isNoLongerNotice()) {
                startAutoSend(mApp.getPackageName(), audioPath);
            } else {
                new AutoSendTipsDialog(getCurrentActivity(), true, mApp.getPackageName(), audioPath).show();
            }
            dismiss();
        }
        else {
            ApplicationStorage appSt = new ApplicationStorage();
            // When canShowAd() is true, the list screen opens only if
            // ApplicationStorage.loadApps() returns null; otherwise a limit toast appears and the
            // dialog stays open. When it is false, the screen always opens.
            if(AdFreeManager.getInstance().canShowAd()){
                if(Objects.isNull(appSt.loadApps())){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The path goes under "audioFile" for the list screen, while startAutoSend
                    // passes it to the service under "filepath".
                    bundle.putString("audioFile", audioPath);
                    intent.putExtras(bundle);
                    intent.setClass(getContext(), ApplicationListActivity.class);
                    getContext().startActivity(intent);
                    dismiss();
                }else{
                    ToastHelper.showToastResource(R.string.toast_add_limit_tips);
                }
            }else{
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("audioFile", audioPath);
                intent.putExtras(bundle);
                intent.setClass(getContext(), ApplicationListActivity.class);
                getContext().startActivity(intent);
                dismiss();
            }

        }
    }

    /**
     * Static, so it needs no dialog instance. It shows a toast, launches the chosen package and
     * then starts AutoSendService with the audio path, using application-level contexts
     * throughout.
     */
    public static void startAutoSend(String packagename, String audioPath) {
        ToastHelper.showToastResource(R.string.toast_louder_tips);
        AppLauncher.launchApp(packagename);
        Intent intent = new Intent(MainApplication.getInstance().getBaseContext(), AutoSendService.class);
        Bundle bundle = new Bundle();
        bundle.putString("filepath", audioPath);
        intent.putExtras(bundle);
        BaseApplication.getInstance().startService(intent);
    }

}
