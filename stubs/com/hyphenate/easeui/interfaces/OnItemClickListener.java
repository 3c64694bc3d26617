// Stand-in for EaseIMKit (OnItemClickListener).
package com.hyphenate.easeui.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
