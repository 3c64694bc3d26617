// Stand-in for EaseIMKit (OnMenuChangeListener).
package com.hyphenate.easeui.modules.chat.interfaces;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.modules.menu.EasePopupWindowHelper;
import com.hyphenate.easeui.modules.menu.MenuItemBean;

public interface OnMenuChangeListener {
    void onPreMenu(EasePopupWindowHelper helper, EMMessage message);

    boolean onMenuItemClick(MenuItemBean item, EMMessage message);
}
