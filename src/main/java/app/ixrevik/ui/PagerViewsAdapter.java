/*
 * Pages a fixed list of prebuilt views. instantiateItem attaches the view at a position and
 * returns that same view as the page key, so isViewFromObject compares by identity and destroyItem
 * detaches it again.
 */
package app.ixrevik.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PagerViewsAdapter extends PagerAdapter {

    public List<View> views;

    public PagerViewsAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return this.views == null ? 0 : this.views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removal looks the view up by position, so the list must not change while pages are
        // attached unless the pager is notified.
        container.removeView(this.views.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(this.views.get(position));
        return this.views.get(position);
    }
}
