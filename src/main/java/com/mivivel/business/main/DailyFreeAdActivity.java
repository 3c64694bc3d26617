/*
 * Rewarded-ad screen launched with the extras des, pos and free. getAdID reads those extras, so
 * getDescription and getPositionId return null until it has run. Closing the ad advances
 * AdFreeManager's stage and the shared GiveUpDialog.freeAdCount. It then either opens MainActivity
 * or finishes with RESULT_CANCELED, which lets the caller's onActivityResult run. A failure
 * advances the stage and calls showAd again.
 */
package com.mivivel.business.main;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.ad.AdPollActivity;

import app.ad.AdFreeManager;
import app.dialog.GiveUpDialog;
import app.util.EventReporter;
import app.resource.ResourceUtils;

public class DailyFreeAdActivity extends AdPollActivity {

  public String positionDescription;
  public int reloadCount;
  public String freeAdPositionId;
  public boolean isFromFreeMode=false;

  @Override
  public boolean isVipShow() {
    return false;
  }

  @Override
  public String getDescription() {
    return positionDescription;
  }

  @Override
  public String getAdID() {
    positionDescription = getIntent().getStringExtra("des");
    freeAdPositionId = getIntent().getStringExtra("pos");
    try {
      isFromFreeMode=getIntent().getBooleanExtra("free",false);
    } catch (Exception e) {
      // keep the previous value
    }

    int stage = AdFreeManager.getInstance().getAdStage(isVipShow());

    switch (stage) {
      case 1:
        return ResourceUtils.getString(R.string.ttad_reward_vip);
      case 2:
        return ResourceUtils.getString(R.string.bd_reward_vip);
      case 3:
        return ResourceUtils.getString(R.string.gdt_reward_vip);
    }
    return null;
  }

  @Override
  public String getPositionId() {
    return freeAdPositionId;
  }

  @Override
  public void onShowAdClose() {
    AdFreeManager.getInstance().advanceAdStage(isVipShow());
    // The check comes before the increment, so the close that lifts the count from 2 to 3 requests
    // nothing; only a later close, with the count already at 3, calls requestFreeVip.
    if (GiveUpDialog.freeAdCount==3){
      AdFreeManager.getInstance().requestFreeVip(()->{
      });
    }
    if (GiveUpDialog.freeAdCount<3) {
      ++GiveUpDialog.freeAdCount;
    }
    if (isFromFreeMode){
      startActivity(new Intent(this, MainActivity.class));
      overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
      finish();
    }else {
      Intent intent = new Intent();
      setResult(Activity.RESULT_CANCELED, intent);
      finish();
    }
  }

  @Override
  public void onRewardVerify() {
  }

  @Override
  public void onShowAdFail() {
    AdFreeManager.getInstance().advanceAdStage(isVipShow());
    // The event id appends 005 to the position id, so pos 3002 gives 3002005.
    EventReporter.reportEventInSession(freeAdPositionId + "005", positionDescription + "激励视频广告展示失败",
        "");
    showAd();
  }

  @Override
  public boolean isNeedReloadAd() {
    // Calls 1 to 3 return true; the fourth raises the count to 4 and returns false, and so does
    // every later call.
    reloadCount++;
    if (reloadCount > 3) {
      Log.e("TEST", "超过重试次数 不展示");
      return false;
    } else {
      Log.e("TEST", "展示");
      return true;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    BaseActivity.isBackground = false;
  }

  /**
   * Empty override, so the back key does not leave this screen.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  public void onStop() {
    super.onStop();
    BaseActivity.isBackground = false;
  }
}
