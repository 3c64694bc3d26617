/*
 * Shows voice effects in a grid and runs the reward-ad flow that unlocks them. A tap needs a
 * network connection and loaded app config. It then either opens NeedVipDialog, whose watch-ad
 * button starts FloatSettingEffectAdActivity with request code 333, or toggles the effect through
 * the manager. Every return with 333 shows the dialog again. Once NeedVipDialog.dialogState has
 * reached 3, the next launch uses 334, and the return from that shows the VIP success dialog.
 */
package com.mivivel.business.floatwindow.FloatViewSetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.net.NetWork;

import app.config.AppConfig;
import app.dialog.NeedVipDialog;
import app.dialog.VipSuccessDialog;
import app.ad.AdFreeManager;
import app.floatwindow.effect.VoiceEffectAdapter;
import app.floatwindow.effect.VoiceEffectManager;
import app.voice.effect.LockableVoiceEffect;
import app.voice.effect.VoiceEffect;
import app.util.EventReporter;
import app.util.ToastHelper;

public class FloatViewEffectsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public VoiceEffectManager presenter;
    public GridView gvFloatViewEffect;
    public VoiceEffectAdapter adapter;

    /**
     * Created just before the 334 launch and shown when that request returns.
     */
    public VipSuccessDialog successDialog;

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_effect);

        // init nav bar
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.float_view_setting_effects_title);

        // init presenter
        presenter = new VoiceEffectManager(this);
        // Must run before getCachedEffects below, which supplies the adapter's data.
        presenter.initEffects();


        // init gridview
        gvFloatViewEffect = findViewById(R.id.gv_float_view_setting_effect);
        adapter = new VoiceEffectAdapter(presenter.getCachedEffects(), R.layout.item_float_effect);
        gvFloatViewEffect.setAdapter(adapter);
        gvFloatViewEffect.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VoiceEffect item = adapter.getItem(position);

        // getAPNType 0 is treated as no connection; without a connection or config the tap only
        // shows a network error toast.
        if (NetWork.getAPNType() != 0 && AppConfig.getInstance()
                .hasConfig()) {
            // An available effect opens the ad prompt instead of toggling whenever ads may be
            // shown, and the return skips the toggle below.
            if (item.isAvailable() && AdFreeManager.getInstance().canShowAd()) {
                NeedVipDialog needVipDialog = new NeedVipDialog(this, null, null);
                needVipDialog.setListener(new NeedVipDialog.NeedVipDialogListener() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onWatchAd(Activity activity) {
                        EventReporter.reportEvent("2007008", "悬浮窗设置音效弹窗点击免费领取会员按钮");
                        Intent intent = new Intent(activity, FloatSettingEffectAdActivity.class);
                        startActivityForResult(intent, 333, new Bundle());
                    }

                    @Override
                    public void onFreeExperience(Activity activity) {

                    }
                });
                needVipDialog.show();
                return;
            }
            if (item.isPlaying()) {
                item.setPlaying(false);
                VoiceEffectManager.removeEffect(item);
            } else {
                item.setPlaying(true);
                // The second argument is true only when the item's runtime class is exactly
                // LockableVoiceEffect.
                if (item.getClass().equals(LockableVoiceEffect.class)) {
                    VoiceEffectManager.saveEffect(item, true);
                } else {
                    VoiceEffectManager.saveEffect(item, false);
                }
            }
            // Redraws the grid so the tile shows its new playing state.
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showToastResource(R.string.toast_net_error_and_restar);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("effects", "onActivityResult request:" + requestCode + ", resultCode:" + resultCode + "\n");
        // resultCode is not read, so every return from the ad screen with 333 shows the prompt
        // again.
        if (requestCode == 333) {
            NeedVipDialog needVipDialog = new NeedVipDialog(FloatViewEffectsActivity.this, null, null);
            needVipDialog.setListener(new NeedVipDialog.NeedVipDialogListener() {
                @Override
                public void onClose() {

                }

                @Override
                public void onWatchAd(Activity activity) {
                    Intent intent = new Intent(activity, FloatSettingEffectAdActivity.class);
                    // The ad screen raises dialogState by one per close, up to 3. Starting at 1,
                    // two closes bring it to 3, and the third watch launches with 334 so its close
                    // requests free membership.
                    if (NeedVipDialog.dialogState == 3) {
                        successDialog = new VipSuccessDialog(FloatViewEffectsActivity.this);
                        startActivityForResult(intent, 334, new Bundle());
                    } else {
                        startActivityForResult(intent, 333, new Bundle());
                    }
                }

                @Override
                public void onFreeExperience(Activity activity) {

                }
            });
            needVipDialog.show();
        } else if (requestCode == 334) {
            // successDialog is normally assigned on the dialogState 3 path; it is created here if
            // the activity was recreated in the meantime.
            if (successDialog == null) {
                successDialog = new VipSuccessDialog(FloatViewEffectsActivity.this);
            }
            successDialog.show();
        }
    }
}
