/*
 * Splash ad screen that calls showAd as soon as it is created and finishes when the ad closes. On
 * each display failure it reports an event, advances AdFreeManager's stage and calls showAd again,
 * so the unit returned by getAdID changes with each attempt. reloadCount, raised by
 * isNeedReloadAd, decides whether the error toast appears.
 */
package com.mivivel.business.main;

import android.os.Bundle;
import android.util.Log;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.ad.AdSplashPollActivity;

import app.ad.AdFreeManager;
import app.util.EventReporter;
import app.util.ToastHelper;
import app.resource.ResourceUtils;

public class ActiveChangePollAdActivity extends AdSplashPollActivity {

  public int reloadCount;

  @Override
  public boolean isShowSkip() {
    return true;
  }

  @Override
  public String getDescription() {
    return "闪屏";
  }

  @Override
  public String getAdID() {
    // Stages 1 to 3 each map to one resource string; stage -1 yields an empty string and any other
    // stage yields null.
    switch (AdFreeManager.getInstance().getAdStage(isVipShow())) {
      case 1:
        return ResourceUtils.getString(R.string.ttad_splash);
      case 2:
        return ResourceUtils.getString(R.string.bd_splash);
      case 3:
        return ResourceUtils.getString(R.string.gdt_splash);
      case -1:
        return "";
      default:
        return null;
    }
  }

  @Override
  public boolean isVipShow() {
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showAd();
  }

  @Override
  public String getPositionId() {
    return "3001";
  }

  @Override
  public void onShowAdClose() {
    finish();
  }

  @Override
  public void onShowAdFail() {
    EventReporter.reportEventInSession("3001006", "闪屏展示失败",
        "");
    // This is true only after isNeedReloadAd has run at least four times, because that method
    // raises the count before it compares.
    if (reloadCount > 3) {
      ToastHelper.showToastResource(R.string.toast_ad_load_error_later_try);
    }
    AdFreeManager.getInstance().advanceAdStage(isVipShow());
    showAd();
  }

  @Override
  public void onStart() {
    BaseActivity.isBackground = false;
    super.onStart();
  }

  @Override
  public boolean isNeedReloadAd() {
    reloadCount++;
    if (reloadCount > 3) {
      Log.e("TEST", "超过重试次数 不展示");
      return false;
    } else {
      Log.e("TEST", "展示");
      return true;
    }
  }
}
