/*
 * Bridges the permission explanation dialog and the real permission request. When the user agrees,
 * it asks PermissionHelper for the float-window permission using the fragment's RxPermissions and
 * error handler, and passes in a FloatPermissionCallback that later reads the holder and item kept
 * here. When the user refuses, it does nothing.
 */
package com.mivivel.business.mine;

import app.base.SimpleListAdapter;
import app.dialog.PermissionDialog;
import app.mine.MineListItem;
import app.util.PermissionHelper;

public class PermissionCallback implements PermissionDialog.PermissionListener {

    public final SwitchListener switchListener;
    public final SimpleListAdapter.ListItemHolder holder;
    public final MineListItem item;

    public PermissionCallback(SwitchListener mineFragmentSwitchListener, SimpleListAdapter.ListItemHolder holder, MineListItem item) {
        switchListener = mineFragmentSwitchListener;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onAgree() {
        PermissionHelper.requestFloatWindow(new FloatPermissionCallback(this),
                switchListener.fragment.rxPermissions,
                switchListener.fragment.mErrorHandler);
    }

    @Override
    public void onRefuse() {
    }
}
