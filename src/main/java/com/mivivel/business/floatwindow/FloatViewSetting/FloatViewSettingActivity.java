/*
 * Settings screen for the floating window, built as a four-row list: the on/off switch, playback
 * delay, voice effects and background sounds. The switch row persists its state and shows or
 * dismisses the FloatService window. When the audio or overlay permission is missing, it forces
 * the switch off and opens a PermissionDialog whose listener and callback finish the grant. The
 * list adapter is static so PermissionCallback can flip the switch after a grant. Row taps open
 * the delay dialog or the effect and background screens, and the nav bar's right button opens the
 * tutorial.
 */
package com.mivivel.business.floatwindow.FloatViewSetting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.floatwindow.FloatService;
import com.mivivel.business.usingtutorial.UsingTutorialActivity;
import com.mivivel.net.NetWork;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.base.SimpleListAdapter;
import app.config.AppConfig;
import app.dialog.DelayDurationDialog;
import app.dialog.GiveUpDialog;
import app.dialog.PermissionDialog;
import app.mine.MineListAdapter;
import app.mine.MineListItem;
import app.util.EventReporter;
import app.util.PermissionHelper;
import app.util.PrefsStore;
import app.util.RomUtils;
import app.resource.ResourceUtils;

import java.net.UnknownHostException;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class FloatViewSettingActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, MineListAdapter.SwitchClickListener {

    /**
     * Static so PermissionCallback can reach it through the class; it is replaced on each onCreate
     * and holds the rows in the order initListData adds them.
     */
    public static MineListAdapter adapter;

    public ListView lvFloatSetting;
    /**
     * Passed with rxPermissions into PermissionHelper.requestFloatWindow when the user agrees in
     * the permission dialog.
     */
    public RxErrorHandler mErrorHandler;
    public RxPermissions rxPermissions;

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_setting);

        // init nav bar
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.float_view_setting_title);
        setRightButton(ResourceUtils.getString(R.string.item_mine_title_05));

        // init listview
        lvFloatSetting = findViewById(R.id.lv_float_setting);
        adapter = new MineListAdapter(R.layout.item_mine);
        // Must be created before initListData, which checks permissions through it.
        rxPermissions = new RxPermissions(this);
        mErrorHandler = RxErrorHandler.builder()
                .with(this)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        boolean isNoNet = t instanceof UnknownHostException;
                    }
                }).build();
        initListData();
        adapter.setListListener(this);

        // 刷新开关的显示
        if (PermissionHelper.hasAudioAndOverlay(rxPermissions)) {
            if (PrefsStore.isFloatWindowEnabled()) {
                adapter.getItem(0).setSwitchOn(true);
            } else {
                adapter.getItem(0).setSwitchOn(false);
            }
            updateFloatWindowStatus(adapter.getItem(0));
        }
        lvFloatSetting.setAdapter(adapter);
        lvFloatSetting.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions match the rows added in initListData; position 0 is handled by
        // onSwitchButtonClick instead.
        switch (position) {
            case 1:
                EventReporter.reportEvent("2007003", "点击悬浮窗设置延时播放");
                setDelayTime();
                break;
            case 2:
                // In paid mode the effects row opens the give-up dialog rather than the effects
                // screen.
                if (AppConfig.getInstance().isPaidMode()) {
                    showToVipDialog();
                } else {
                    EventReporter.reportEvent("2007005", "点击悬浮窗变声音效选择");
                    Intent effectIntent = new Intent(this, FloatViewEffectsActivity.class);
                    startActivity(effectIntent);
                }
                break;
            case 3:
                EventReporter.reportEvent("2007006", "点击悬浮窗变声背景音效选择");
                Intent backgroundIntent = new Intent(this, FloatViewBackgroundActivity.class);
                startActivity(backgroundIntent);
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent = new Intent(this, UsingTutorialActivity.class);
        startActivity(intent);
    }

    private void initListData() {
        // True only when the preference is on and the audio and overlay permissions are both held;
        // this is the value passed for the first row.
        boolean isFloatWindow = PrefsStore.isFloatWindowEnabled() && PermissionHelper
                .hasAudioAndOverlay(rxPermissions);
        adapter.addItem(
                new MineListItem(R.drawable.mine_float_window, R.string.item_mine_title_01, null,
                        isFloatWindow, true, false));
        // A positive delay gives the delay row a formatted description; zero or less leaves it
        // without one.
        if (PrefsStore.getPlayDelayDuration() > 0) {
            String desc = String.format(getString(R.string.float_view_delay_duration),
                    PrefsStore.getPlayDelayDuration());
            adapter.addItem(
                    new MineListItem(R.drawable.mine_delay, R.string.item_mine_title_02, desc, false,
                            false, true));
        } else {
            adapter.addItem(
                    new MineListItem(R.drawable.mine_delay, R.string.item_mine_title_02, null, false,
                            false, false));
        }
        adapter.addItem(
                new MineListItem(R.drawable.setting_float_effect, R.string.item_float_setting_title_03,
                        null, false, false, false));
        adapter.addItem(
                new MineListItem(R.drawable.setting_float_background_voice, R.string.item_float_setting_title_04,
                        null, false, false, false));
    }

    @Override
    public void onSwitchButtonClick(MineListItem item, int position,
                                    SimpleListAdapter.ListItemHolder holder) {
        if (position == 0) {  // float window
            // On a ROM matched by RomUtils.isOppoRom below API 23 the permission check is skipped
            // and only logged.
            if (RomUtils.isOppoRom() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
                Log.d("FloatWindow", "oppo 且低于 23，有权限");
            } else if (!PermissionHelper.hasAudioAndOverlay(rxPermissions)) {
                // Forces the switch off before asking; the dialog's listener keeps holder and item
                // so a later grant can turn the same row on.
                adapter.updateSwitch(holder, item, false);
                updateFloatWindowStatus(item);
                final PermissionDialog permissionDialog = new PermissionDialog(this, 1);
                permissionDialog.show();
                permissionDialog.setListener(new PermissionRequestListener(this, holder, item));
            }
            // Runs on every branch, applying the item's current switch state to the preference and
            // the window.
            updateFloatWindowStatus(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes user info on every return to this screen; the callback is empty.
        NetWork.requestUserInfo(() -> {
        });
    }

    private void updateFloatWindowStatus(MineListItem item) {
        // Persists first, then shows the window with the application's base context or dismisses
        // it; the enable event is reported only when turning on.
        PrefsStore.setFloatWindowEnabled(item.isSwitchOn());
        if (item.isSwitchOn()) {
            FloatService.getInstance().showWindow(MainApplication.getInstance().getBaseContext());
            EventReporter.reportEvent("2007002", "开启悬浮窗按钮");
        } else {
            FloatService.getInstance().dismissWindow();
        }
    }

    private void setDelayTime() {
        // The dialog receives the shared adapter along with an event id and label.
        final DelayDurationDialog dialog = new DelayDurationDialog(this, adapter, "2007004",
                "悬浮窗设置点击延迟播放数值");
        dialog.show();
    }

    private void showToVipDialog() {
        GiveUpDialog giveUpDialog = new GiveUpDialog(this, "2010010", "点击放弃按钮次数");
        giveUpDialog.setListener(pActivity -> {
        });
        giveUpDialog.show();
    }
}
