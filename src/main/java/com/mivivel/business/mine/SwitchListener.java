/*
 * Handles taps on the float-window switch in the mine list, acting only when the switch id is 0.
 * On one ROM below API 23, permissions are treated as already held. Otherwise, when the audio or
 * overlay permission is missing, it forces the switch off, hides the window and opens the
 * permission dialog, whose PermissionCallback carries this listener, the holder and the item.
 */
package com.mivivel.business.mine;

import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import app.base.SimpleListAdapter;
import app.dialog.PermissionDialog;
import app.mine.MineListAdapter;
import app.mine.MineListItem;
import app.util.PermissionHelper;
import app.util.RomUtils;

/**
 * 悬浮窗开关点击回调
 */
public class SwitchListener implements MineListAdapter.SwitchClickListener {

    public final MineFragment fragment;

    public SwitchListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onSwitchButtonClick(MineListItem item, int switchId, SimpleListAdapter.ListItemHolder holder) {
        if (switchId == 0) {
            // oppo 6.0 以下视为已有权限，否则缺少权限时弹出权限申请对话框
            if (RomUtils.isOppoRom() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Log.d("FloatWindow", "oppo 且低于 23，有权限");
            } else if (PermissionHelper.hasAudioAndOverlay(fragment.rxPermissions) == false) {
                // The switch is turned off before the dialog opens, so it stays off unless
                // FloatPermissionCallback later turns it back on.
                fragment.adapterOne.updateSwitch(holder, item, false);
                fragment.updateFloatWindowStatus(item);
                PermissionDialog dialog = new PermissionDialog(fragment.getActivity(), 1);
                dialog.setListener(new PermissionCallback(this, holder, item));
                dialog.show();
            }
            // This runs in every branch; in the missing-permission branch it applies the
            // already-off switch a second time.
            fragment.updateFloatWindowStatus(item);
        }
    }
}
