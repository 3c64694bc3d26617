// Stand-in for EaseIMKit (OnPopupMenuItemClickListener).
package com.hyphenate.easeui.modules.menu;

import android.view.MenuItem;

public interface OnPopupMenuItemClickListener {
    boolean onMenuItemClick(MenuItem item, int position);
}
