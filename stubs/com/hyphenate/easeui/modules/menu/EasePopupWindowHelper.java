// Stand-in for EaseIMKit (EasePopupWindowHelper): the items of a message's popup menu.
package com.hyphenate.easeui.modules.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Only holds the items and their visibility; the kit's helper also shows them in a popup window.
 */
public class EasePopupWindowHelper {
    private final List<MenuItemBean> items = new ArrayList<>();

    public void addItemMenu(MenuItemBean item) {
        items.add(item);
    }

    public void findItemVisible(int id, boolean visible) {
        for (MenuItemBean item : items) {
            if (item.getItemId() == id) {
                item.visible = visible;
            }
        }
    }

    public List<MenuItemBean> getVisibleItems() {
        List<MenuItemBean> out = new ArrayList<>();
        for (MenuItemBean item : items) {
            if (item.visible) {
                out.add(item);
            }
        }
        return out;
    }
}
