// Stand-in for EaseIMKit (OnPopupMenuPreShowListener).
package com.hyphenate.easeui.modules.menu;

public interface OnPopupMenuPreShowListener {
    void onMenuPreShow(EasePopupMenuHelper menuHelper, int position);
}
