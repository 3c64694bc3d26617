/*
 * Pages through a fixed list of prebuilt views. Each view is added to the container when shown,
 * returned as its own key, matched by identity in isViewFromObject and removed when destroyed. A
 * null list gives zero pages.
 */
package app.applist;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 手机应用九宫格，滑动视图实现
 */
public class ViewPagerAdapter extends PagerAdapter {
    // 界面列表
    public List<View> pages;

    public ViewPagerAdapter(List<View> list) {
        this.pages = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        if (pages != null) {
            return pages.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
