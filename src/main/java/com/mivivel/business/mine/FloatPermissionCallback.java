/*
 * Handles the result of the float-window and audio permission request started from the mine
 * screen's permission dialog. When permission is granted, it saves the enabled flag, turns the
 * list switch on through MineFragment's static adapter, shows the float window and clears the
 * audio manager's process, record and mp3 files. When permission is refused, it shows a toast
 * chosen by whether the overlay permission is already held.
 */
package com.mivivel.business.mine;

import android.Manifest;

import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.floatwindow.FloatService;

import app.util.PermissionHelper;
import app.util.PrefsStore;
import app.util.ToastHelper;
import f.v.a.a;

import java.util.List;

public class FloatPermissionCallback implements PermissionHelper.PermissionCallback {

    public final PermissionCallback permissionCallback;

    public FloatPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onGranted() {
        PrefsStore.setFloatWindowEnabled(true);

        // This uses the holder and item kept by the PermissionCallback that built this object,
        // together with the static adapterOne, so a MineFragment must already have run onCreate.
        MineFragment.adapterOne.updateSwitch(permissionCallback.holder, permissionCallback.item, true);
        a.d().c();
        FloatService.getInstance().showWindow(MainApplication.getInstance().getBaseContext());
        AudioFileManager.clearProcessFile();
        AudioFileManager.clearRecodeFile();
        AudioFileManager.clearMp3File();
    }
    @Override
    public void onRationale(List<String> permissions) {
        // 录音权限与悬浮窗权限 拒绝的特殊处理
        if (PermissionHelper.hasOverlayPermission() == true) {
            // With overlay permission already held, a non-empty list means some other permission,
            // such as recording, was the one refused.
            if (permissions.size() > 0) {
                ToastHelper.showToastResource(R.string.mine_recode_request_permission);
            }
        } else {
            ToastHelper.showToastResource(R.string.mine_float_window_request_permission);
        }
    }
    @Override
    public void onNeverAskAgain(List<String> permissions) {
        if (PermissionHelper.hasOverlayPermission() == true) {
            for (int i = 0; i < permissions.size(); i++) {
                if (permissions.get(i).equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    // Removing at index i shifts later entries left, so i is stepped back to
                    // re-check that slot; for example, [SYSTEM_ALERT_WINDOW, RECORD_AUDIO] becomes
                    // [RECORD_AUDIO] and i returns to 0.
                    permissions.remove(i);
                    i--;
                }
            }

            // The overlay entry is gone at this point, so any entry left was permanently refused
            // and needs the settings tip; an empty list shows nothing.
            if (permissions.size() > 0) {
                ToastHelper.showToastResource(R.string.toast_permission_need_tips);
            }
        } else {
            ToastHelper.showToastResource(R.string.mine_float_window_request_permission);
        }
    }
}
