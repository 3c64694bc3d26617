// Stand-in for EaseIMKit (MenuItemBean): one entry of a message's popup menu.
package com.hyphenate.easeui.modules.menu;

public class MenuItemBean {
    private final int itemId;
    private final String title;
    boolean visible = true;

    public MenuItemBean(int itemId, String title) {
        this.itemId = itemId;
        this.title = title;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }
}
