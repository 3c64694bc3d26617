/*
 * Connects the permission dialog's agree button to PermissionHelper.requestFloatWindow, using the
 * settings activity's RxPermissions and error handler. It carries the switch row's holder and item
 * so PermissionCallback can turn that row on after a grant; refusing does nothing further.
 */
package com.mivivel.business.floatwindow.FloatViewSetting;

import app.base.SimpleListAdapter;
import app.dialog.PermissionDialog;
import app.mine.MineListItem;
import app.util.PermissionHelper;

//在dialog中，用户选择授权
public class PermissionRequestListener implements PermissionDialog.PermissionListener {

    public final FloatViewSettingActivity activity;
    public final SimpleListAdapter.ListItemHolder holder;
    public final MineListItem item;

    public PermissionRequestListener(
            FloatViewSettingActivity activity,
            SimpleListAdapter.ListItemHolder holder,
            MineListItem item
    ) {
        this.activity = activity;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onAgree() {
        PermissionHelper.requestFloatWindow(new PermissionCallback(this), activity.rxPermissions,
                activity.mErrorHandler);
    }

    @Override
    public void onRefuse() {
    }
}
