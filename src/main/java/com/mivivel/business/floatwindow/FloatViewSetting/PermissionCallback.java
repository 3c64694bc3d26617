/*
 * Receives the outcome of the float-window permission request. On a grant it persists the enabled
 * flag and turns the switch on through FloatViewSettingActivity's static adapter, using the holder
 * and item captured by the request listener. It then clears the audio files kept by
 * AudioFileManager, shows the FloatService window and reports two events. On rationale or
 * never-ask-again it picks a toast depending on whether the overlay permission is already held. It
 * relies on FloatViewSettingActivity.adapter having been set.
 */
package com.mivivel.business.floatwindow.FloatViewSetting;

import android.Manifest;

import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.floatwindow.FloatService;

import app.util.EventReporter;
import app.util.PermissionHelper;
import app.util.PrefsStore;
import app.util.ToastHelper;
import f.v.a.a;

import java.util.List;

// 确认提示权限是否提示成功
public class PermissionCallback implements PermissionHelper.PermissionCallback {

    public final PermissionRequestListener requestListener;

    public PermissionCallback(PermissionRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public void onGranted() {
        PrefsStore.setFloatWindowEnabled(true);
        FloatViewSettingActivity.adapter.updateSwitch(requestListener.holder, requestListener.item, true);
        AudioFileManager.clearProcessFile();
        AudioFileManager.clearRecodeFile();
        AudioFileManager.clearMp3File();
        a.d().c();
        FloatService.getInstance().showWindow(MainApplication.getInstance().getBaseContext());
        EventReporter.reportEvent("2007002", "开启悬浮窗按钮");
        EventReporter.reportEvent("2009001", "显示小悬浮窗次数");
    }

    @Override
    public void onRationale(List<String> notGrantedPermissions) {
        if (PermissionHelper.hasOverlayPermission()) {
            if (notGrantedPermissions.size() > 0) {
                ToastHelper.showToastResource(R.string.mine_recode_request_permission);
            }
        } else {
            ToastHelper.showToastResource(R.string.mine_float_window_request_permission);
        }
    }

    @Override
    public void onNeverAskAgain(List<String> notGrantedPermissions) {
        if (PermissionHelper.hasOverlayPermission()) {
            // Removes overlay entries from the caller's list in place, and i-- revisits the index
            // the next element shifted into. Example: [RECORD_AUDIO, SYSTEM_ALERT_WINDOW] loses
            // index 1, leaving one entry, so the toast shows.
            for (int i = 0; i < notGrantedPermissions.size(); i++) {
                if (notGrantedPermissions.get(i).equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    notGrantedPermissions.remove(i);
                    i--;
                }
            }
            if (notGrantedPermissions.size() > 0) {
                ToastHelper.showToastResource(R.string.toast_permission_need_tips);
            }
        } else {
            ToastHelper.showToastResource(R.string.mine_float_window_request_permission);
        }
    }
}
