/*
 * Main tabbed screen: five tab labels drive a ViewPager filled by MainPagerAdapter. onClick and
 * forSkip map each tab to a page index, and that index shifts when audit mode is on, the lottery
 * doll page is off or dub is hidden. onCreate builds the adapter before binding views, then
 * handles permissions, first-run voice effect seeding, an update check and the daily free VIP
 * dialog. That dialog launches DailyFreeAdActivity with request 1001, and onActivityResult chains
 * further rounds until GiveUpDialog.freeAdCount reaches 3; request 1002 then leads to the VIP
 * success dialog. A network observer is registered in onResume and removed in onStop.
 */
package com.mivivel.business.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.NetworkUtils;
import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.BaseItem;
import com.mivivel.base.networkstate.NetStateChangeReceiver;
import com.mivivel.business.floatwindow.FloatService;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.data.items.ConfigItem;
import com.mivivel.net.NetWork;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.base.ActionCallback;
import app.ui.base.net.NetworkStateListener;
import app.config.AppConfig;
import app.config.storage.ConfigStorage;
import app.dialog.BrowserLinkDialog;
import app.dialog.GiveUpDialog;
import app.dialog.ShareDialogBase;
import app.dialog.VipSuccessDialog;
import app.account.AccountHelper;
import app.ad.AdFreeManager;
import app.floatwindow.effect.VoiceEffectManager;
import app.main.pager.MainPagerAdapter;
import app.voice.effect.SampledVoiceEffect;
import app.util.EventReporter;
import app.util.PermissionHelper;
import app.util.PrefsStore;
import app.util.ToastHelper;
import app.resource.ResourceUtils;
import com.blankj.utilcode.util.LogUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import org.json.JSONException;
import org.json.JSONObject;
import com.alibaba.fastjson.JSON;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
    View.OnClickListener {

  public TextView tvHome;
  public TextView tvMine;
  public TextView tvDub;
  public TextView tvYinYu;
  public ViewPager vpMain;
  public MainPagerAdapter adapter;
  /**
   * Set through setSkipFragmentListener; while it is null, forSkip does nothing.
   */
  public TabSkipListener listener;
  /**
   * Throttle flag for netStateChangeObserver; it stays false for one second after each refresh.
   */
  public boolean shouldRefresh = true;
  public LinearLayout lottery_part;
  public LinearLayout dubPart;
  public TextView tvIxriLio;
  public ImageView ivPoint;
  public RxErrorHandler mErrorHandler;

  public RxPermissions rxPermissions;

  public VipSuccessDialog successDialog;
  public VoiceEffectManager presenter;
  public ArrayList<SampledVoiceEffect> defaultSelectedItems;
  public ArrayList<SampledVoiceEffect> backgroundSelectedItems;

  /**
   * Set true in onCreate only in audit mode; onClick reads it, while forSkip queries audit mode
   * directly.
   */
  public boolean isCheck=false;

  /**
   * Pager indices for the full layout. In the reduced layout, onClick sends both the dub and
   * lottery tabs to index 2, and the mine tab to index 3, or to 2 when dub is hidden.
   */
  public static final int PAGE_HOME = 0;
  public static final int PAGE_VOICE_PACKAGE = 1;
  public static final int PAGE_MUSIC_FATE = 2;
  public static final int PAGE_DUB = 3;
  public static final int PAGE_MINE = 4;

  /**
   * Starts true and is cleared the first time page 2 is selected; onActivityResult refreshes the
   * lottery doll fragment for request 111 only once it is false.
   */
  public boolean isNeedRefresh=true;

  /**
   * Must run after adapter is assigned, because it hands the adapter to the pager and shows page
   * 0; onCreate keeps that order.
   */
  private void bindViews() {
    tvHome = findViewById(R.id.tv_home);
    tvMine = findViewById(R.id.tv_mine);
    tvDub = findViewById(R.id.tv_dub);
    tvYinYu = findViewById(R.id.tv_music_fate);
    tvIxriLio = findViewById(R.id.tv_voice_package);
    ivPoint = findViewById(R.id.iv_red_point);
    tvHome.setOnClickListener(this);
    tvIxriLio.setOnClickListener(this);
    tvYinYu.setOnClickListener(this);
    tvMine.setOnClickListener(this);
    tvDub.setOnClickListener(this);
    vpMain = findViewById(R.id.vp_main);
    vpMain.setAdapter(adapter);
    vpMain.setCurrentItem(PAGE_HOME);
    vpMain.addOnPageChangeListener(this);
    dubPart = findViewById(R.id.dub_part);
    // Hides the dub tab container when config asks for it; the matching page indices shift in
    // onClick.
    if (AppConfig.getInstance().getHideDub()) {
      dubPart.setVisibility(View.GONE);
    }
  }

  /**
   * Posts a request with type 4 to the update endpoint and shows the outcome.
   */
  private void checkUpdate() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("type", 4);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetWork.request("https://api.example/config/update", jsonObject.toString(),
        new TaskCallback<BaseItem>() {
          @Override
          public void onSuccess(BaseItem result) {
            String message = result.getMessage();
            String data = result.getData();
            // Empty or missing data means there is no update, so only the server message is toasted.
            if (data == null || data.isEmpty()) {
              ToastHelper.showCustomToast(message);
            } else {
              try {
                // A missing version, download or title field throws here, so no dialog appears and
                // the exception is only printed.
                JSONObject jsonObject1 = new JSONObject(data);
                // required field; throws when missing
                jsonObject1.getString("version");
                String url = jsonObject1.getString("download");
                String title = jsonObject1.getString("title");
                // The dialog shows the server message along with the title and link taken from
                // data.
                new BrowserLinkDialog(MainActivity.this, title, message, url).show();
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }

          @Override
          public void onFailed(Exception e) {
            // Any request failure shows only the generic error toast.
            ToastHelper.showToastResource(R.string.toast_error);
          }
        });
  }

  public void setSkipFragmentListener(TabSkipListener listen) {
    listener = listen;
  }

  /**
   * Clears every tab's selected state, then lets the listener select the tab that matches
   * fromPage; the mapping mirrors onClick's two layouts.
   */
  public void forSkip(int fromPage) {
    if (listener != null) {
      setSelectFalse();
      if (AppConfig.getInstance().isAuditMode() || !AppConfig.getInstance().isLotteryDollEnabled()) {
        // In the reduced layout, index 2 belongs to the dub tab and index 3 to the mine tab;
        // PAGE_MINE and unknown values only leave all tabs cleared.
        switch (fromPage) {
          case PAGE_HOME:
            listener.selectTab(vpMain, tvHome);
            break;
          case PAGE_MUSIC_FATE:
            listener.selectTab(vpMain, tvDub);
            break;
          case PAGE_DUB:
            listener.selectTab(vpMain, tvMine);
            break;
          case PAGE_VOICE_PACKAGE:
            listener.selectTab(vpMain, tvIxriLio);
            break;
          default:
            break;
        }
      } else {
        switch (fromPage) {
          case PAGE_HOME:
            listener.selectTab(vpMain, tvHome);
            break;
          case PAGE_MUSIC_FATE:
            // Opening the lottery or dub page consumes the red point through operateRedPoint.
            operateRedPoint();
            listener.selectTab(vpMain, tvYinYu);
            break;
          case PAGE_DUB:
            operateRedPoint();
            listener.selectTab(vpMain, tvDub);
            break;
          case PAGE_VOICE_PACKAGE:
            listener.selectTab(vpMain, tvIxriLio);
            break;
          case PAGE_MINE:
            listener.selectTab(vpMain, tvMine);
            break;
          default:
            break;
        }
      }
    }
  }

  public void refreshConfig() {
    NetWork.getConfig(new TaskCallback<BaseItem>() {
      @Override
      public void onSuccess(BaseItem result) {
        ConfigItem item = JSON.parseObject(result.getData(), ConfigItem.class);
        // The parsed item is stored before the null check below, so a null item is passed to
        // saveConfig as well.
        ConfigStorage.saveConfig(item);
        // A reply without config data leaves the running config as it is.
        if (item == null) {
          return;
        }
        AppConfig.getInstance().setConfigItem(item);
        try {
          // The ad channel is stored as an integer under ad/at; a non-numeric value is logged and
          // nothing is written.
          PrefsStore.putInt("ad", "at", Integer.parseInt(item.getAdChannel()));
        } catch (NumberFormatException ex) {
          LogUtils.d(ex.getMessage());
        }
        LogUtils.d(new Object[]{item.getAfterRecharge()});
      }

      @Override
      public void onFailed(Exception e) {
        // A failure whose message is exactly 401 logs the account out.
        if (e.getMessage().equals(String.valueOf(401))) {
          AccountHelper.logout((ActionCallback) null);
        }
      }
    });
  }

  public void quitApp() {
    finish();
  }

  public NetworkStateListener netStateChangeObserver = new NetworkStateListener() {
    @Override
    public void onNetworkStateChanged(NetworkUtils.NetworkType netNetworkType) {
      // Only a real connection type triggers a refresh; NETWORK_NO and NETWORK_UNKNOWN are
      // ignored.
      if (netNetworkType != NetworkUtils.NetworkType.NETWORK_NO
          && netNetworkType != NetworkUtils.NetworkType.NETWORK_UNKNOWN) {

        // At most one refresh runs per second. For example, changes at 0 ms and 400 ms refresh
        // once, and a change at 1200 ms refreshes again because the posted reset ran at 1000 ms.
        if (shouldRefresh) {
          refreshIxriLioFragmentData();
          shouldRefresh = false;
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              shouldRefresh = true;
            }
          }, 1000);
        }
      }
    }

    @Override
    public void onNetworkAvailable() {

    }
  };

  @Override
  public void onResume() {
    super.onResume();
    // This registration is paired with the unregistration in onStop.
    NetStateChangeReceiver.registerObserver(netStateChangeObserver);
    // After a language change, the app's launch intent is started again with
    // FLAG_ACTIVITY_CLEAR_TOP after a 300 ms delay.
    if (AppConfig.checkLanguageChanged()) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          Intent intent = MainActivity.this.getPackageManager()
              .getLaunchIntentForPackage(MainActivity.this.getPackageName());
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          MainActivity.this.startActivity(intent);
        }
      }, 300);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    NetStateChangeReceiver.unregisterObserver(netStateChangeObserver);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    lottery_part = findViewById(R.id.lottery_part);
    // Audit mode always hides the lottery part and builds the adapter with true. Otherwise the
    // adapter flag is true exactly when lottery doll is disabled, so the flag always matches
    // whether the lottery part is hidden.
    if (AppConfig.getInstance().isAuditMode()) {
      lottery_part.setVisibility(View.GONE);
      isCheck = true;
      adapter = new MainPagerAdapter(getSupportFragmentManager(), isCheck);
    } else {
      isNeedRefresh = true;
      if (!AppConfig.getInstance().isLotteryDollEnabled()) {
        lottery_part.setVisibility(View.GONE);
      }
      adapter = new MainPagerAdapter(getSupportFragmentManager(),
          !AppConfig.getInstance().isLotteryDollEnabled());
    }
    bindViews();
    tvHome.setSelected(true);
    updateStatusBarWithTransparent();

    mErrorHandler = RxErrorHandler.builder()
        .with(this)
        .responseErrorListener(new ResponseErrorListener() {
          @Override
          public void handleResponseError(Context context, Throwable t) {
            boolean e = t instanceof UnknownHostException;
          }
        })
        .build();

    rxPermissions = new RxPermissions(this);

    if (!PrefsStore.isAuthorizationApplied()) {
      PermissionHelper.hasAudioAndOverlay(rxPermissions);
    }

    // The float window is shown only when the audio and overlay permission check passes and the
    // float window preference is on.
    if (PermissionHelper.hasAudioAndOverlay(rxPermissions) && PrefsStore.isFloatWindowEnabled()) {
      FloatService.getInstance().showWindow(MainApplication.getInstance().getBaseContext());
    }

    if (!PrefsStore.isTutorialShown()) {
      PrefsStore.setTutorialShown(true);
    }

    // First-run seeding: the flag is written before two default voice effects and two background
    // effects are saved, so the block is skipped once the preference is stored.
    if (!PrefsStore.isFloatSettingFirst()) {
      presenter = new VoiceEffectManager(this);
      PrefsStore.setFloatSettingFirst(true);
      defaultSelectedItems = new ArrayList<SampledVoiceEffect>() {{
        add(new SampledVoiceEffect(
            R.string.voice_effect_title_remaining_man,
            R.drawable.voice_effects_icon_4,
            ResourceUtils.getString(R.string.default_voice),
            false, true, 35, 25));
        add(new SampledVoiceEffect(
            R.string.voice_effect_title_loli,
            R.drawable.voice_effects_icon_8,
            ResourceUtils.getString(R.string.default_voice),
            false, false, 40, 90));
      }};
      backgroundSelectedItems = new ArrayList<SampledVoiceEffect>() {{
        add(new SampledVoiceEffect(
            R.string.voice_background_title_rain,
            R.drawable.voice_background_effects_icon_2,
            "下雨.mp3",
            false, true, 50, 50));
        add(new SampledVoiceEffect(
            R.string.voice_background_title_thunder,
            R.drawable.voice_background_effects_icon_3,
            "打雷.mp3",
            false, true, 50, 50));
      }};

      if (defaultSelectedItems != null) {
        for (SampledVoiceEffect item : defaultSelectedItems) {
          VoiceEffectManager.saveEffect(item, false);
        }
      }

      if (backgroundSelectedItems != null) {
        for (SampledVoiceEffect item : backgroundSelectedItems) {
          VoiceEffectManager.saveBackground(item);
        }
      }
      // During first run, the red point is also shown when its MF flag is unset; the check below
      // shows it whenever the main red point flag is unset.
      if (!PrefsStore.isMFRedPointShown()) {
        ivPoint.setVisibility(View.VISIBLE);
      }
    }

    if (!PrefsStore.isRedPointShown()) {
      ivPoint.setVisibility(View.VISIBLE);
    }

    checkUpdate();

    // The reset is marked before the dialog shows, so needsDailyReset governs the next appearance
    // whatever the user chooses.
    if (AdFreeManager.getInstance().canShowAd() && AdFreeManager.getInstance().needsDailyReset()) {
      AdFreeManager.getInstance().markDailyReset();
      GiveUpDialog manageDialog = new GiveUpDialog(this, "2002005", "首页点击放弃领取按钮");
      manageDialog.setListener(new GiveUpDialog.ClaimListener() {
        @Override
        public void onClaim(Activity activity) {
          if (activity == null) {
            return;
          }
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("count", String.valueOf(GiveUpDialog.freeAdCount));
          } catch (JSONException e) {
            e.printStackTrace();
          }
          EventReporter.reportEventWithData("2002002", "首页点击免费领会员按钮次数", jsonObject);
          // No free extra is sent, so DailyFreeAdActivity ends with setResult and finish. That
          // returns here with request 1001, and pos 3002 becomes its position id.
          Intent intent = new Intent(activity,DailyFreeAdActivity.class);
          intent.putExtra("des","首页免费领会员");
          intent.putExtra("pos","3002");
          // Request 1001 routes the result to the first branch of onActivityResult.
          startActivityForResult(intent,1001,new Bundle());
        }
      });
      manageDialog.showWithEvent("2002001", "主页每日会员弹出");
    }

  }
  public ShareDialogBase.ShareListener onOpenPermissionListener = new ShareDialogBase.ShareListener() {

  };

  /**
   * These refresh helpers delegate to fragments held by adapter, so onCreate must have built it
   * first.
   */
  public void refreshIxriLioFragmentData() {
    adapter.getIxriLioFragment().refreshDataSetChanged();
  }

  public void refreshSelroBexFragmentData() {
    adapter.getSelroBexFragment().refreshDataSetChanged();
  }

  public void refreshLotteryDollFragmentData() {
    adapter.getLotteryDollFragment().refreshDataSetChanged();
  }

  /**
   * Marks the red point as seen once and hides it; later calls do nothing.
   */
  private void operateRedPoint() {
    if (!PrefsStore.isRedPointShown()) {
      PrefsStore.setRedPointShown(true);
      ivPoint.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    if (v == null) {
      return;
    }
    setSelectFalse();
    // Both branches clear all tabs first and report one event per tab except home; they differ
    // only in which indices the dub and mine tabs open.
    if (isCheck || !AppConfig.getInstance().isLotteryDollEnabled()) {
      switch (v.getId()) {
        case R.id.tv_home:
          tvHome.setSelected(true);
          vpMain.setCurrentItem(PAGE_HOME);
          break;
        case R.id.tv_voice_package:
          tvIxriLio.setSelected(true);
          EventReporter.reportEvent("2008001",
              "首页点击语音包模块");
          vpMain.setCurrentItem(PAGE_VOICE_PACKAGE);
          break;
        case R.id.tv_dub:
          operateRedPoint();
          tvDub.setSelected(true);
          EventReporter.reportEvent("2012001",
              "首页点击配音板块");
          vpMain.setCurrentItem(PAGE_MUSIC_FATE);
          break;
        case R.id.tv_music_fate:
          EventReporter.reportEvent("4001002",
              "菜单栏点击抽娃娃板块");
          operateRedPoint();
          tvYinYu.setSelected(true);
          vpMain.setCurrentItem(PAGE_MUSIC_FATE);
          break;
        case R.id.tv_mine:
          tvMine.setSelected(true);
          EventReporter.reportEvent("2010001",
              "首页点击我的模块");
          if (AppConfig.getInstance().getHideDub()) {
            vpMain.setCurrentItem(PAGE_MUSIC_FATE);
          } else {
            vpMain.setCurrentItem(PAGE_DUB);
          }
          break;
        default:
          break;
      }
    } else {
      switch (v.getId()) {
        case R.id.tv_home:
          tvHome.setSelected(true);
          vpMain.setCurrentItem(PAGE_HOME);
          break;
        case R.id.tv_voice_package:
          tvIxriLio.setSelected(true);
          EventReporter.reportEvent("2008001",
              "首页点击语音包模块");
          vpMain.setCurrentItem(PAGE_VOICE_PACKAGE);
          break;
        case R.id.tv_dub:
          operateRedPoint();
          tvDub.setSelected(true);
          EventReporter.reportEvent("2012001",
              "首页点击配音板块");
          vpMain.setCurrentItem(PAGE_DUB);
          break;
        case R.id.tv_music_fate:
          EventReporter.reportEvent("4001002",
              "菜单栏点击抽娃娃板块");
          operateRedPoint();
          tvYinYu.setSelected(true);
          vpMain.setCurrentItem(PAGE_MUSIC_FATE);
          break;
        case R.id.tv_mine:
          tvMine.setSelected(true);
          EventReporter.reportEvent("2010001",
              "首页点击我的模块");
          // With dub hidden, the mine page moves down one index: 3 instead of 4 here, and 2
          // instead of 3 in the reduced branch.
          if (AppConfig.getInstance().getHideDub()) {
            vpMain.setCurrentItem(PAGE_DUB);
          } else {
            vpMain.setCurrentItem(PAGE_MINE);
          }
          break;
        default:
          break;
      }
    }
  }

  private void setSelectFalse() {
    tvHome.setSelected(false);
    tvIxriLio.setSelected(false);
    tvDub.setSelected(false);
    tvYinYu.setSelected(false);
    tvMine.setSelected(false);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  /**
   * Only the first selection of page 2 has an effect: it clears isNeedRefresh, which enables the
   * request 111 refresh in onActivityResult.
   */
  @Override
  public void onPageSelected(int position) {
    if (position==PAGE_MUSIC_FATE){
      if (isNeedRefresh){
        Log.d("TAG", "onPageSelected: ");
        isNeedRefresh=false;
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  /**
   * forSkip passes this listener the pager and the tab label to select.
   */
  public interface TabSkipListener {

    void selectTab(ViewPager viewPager, TextView textView);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d("TAG", "onActivityResult: 2"+requestCode+resultCode);
    // resultCode is not checked, so a cancelled ad screen also starts the next round.
    if (requestCode == 1001 ) {
      GiveUpDialog manageDialog = new GiveUpDialog(this, "2002005", "首页点击放弃领取按钮");
      manageDialog.setListener(new GiveUpDialog.ClaimListener() {
        @Override
        public void onClaim(Activity activity) {
          if (activity == null) {
            return;
          }
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("count", String.valueOf(GiveUpDialog.freeAdCount));
          } catch (JSONException e) {
            e.printStackTrace();
          }
          EventReporter.reportEventWithData("2002002", "首页点击免费领会员按钮次数", jsonObject);
          Intent intent = new Intent(activity,DailyFreeAdActivity.class);
          intent.putExtra("des","首页免费领会员");
          intent.putExtra("pos","3002");
          // Once freeAdCount has reached 3, the next ad uses request 1002, and its close in
          // DailyFreeAdActivity calls requestFreeVip. The success dialog is created here so that
          // result can show it.
          if (GiveUpDialog.freeAdCount==3){
            successDialog=new VipSuccessDialog(MainActivity.this);
            startActivityForResult(intent,1002,new Bundle());
          }else {
            startActivityForResult(intent,1001,new Bundle());
          }
        }
      });

      // The follow-up dialog appears only while AdFreeManager still allows ads.
      if (AdFreeManager.getInstance().canShowAd()) {
        manageDialog.show();
      }
    }else if(requestCode==1002){
      // When refreshVip returns false, the voice package fragment is refreshed after 500 ms
      // instead.
      if(!adapter.getMineFragment().refreshVip()){
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            refreshIxriLioFragmentData();
          }
        },500);
      }
      // Created here if no earlier 1001 round has set it.
      if (successDialog == null) {
        successDialog = new VipSuccessDialog(this);
      }
      successDialog.show();
    }else if (requestCode==111){
      // The lottery doll fragment is refreshed only after page 2 has been selected once.
      if(!isNeedRefresh){
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            refreshLotteryDollFragmentData();
          }
        });
      }
    }

  }
}
