/*
 * Feeds HomeBannerItem entries to the youth banner widget. onCreateHolder builds one full-size,
 * center-cropped ImageView per holder, and onBindView then loads the item's drawable resource into
 * that view.
 */
package app.home.banner;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public class HomeBannerAdapter extends BannerImageAdapter<HomeBannerItem> {

    public HomeBannerAdapter(List<HomeBannerItem> mDatas) {
        super(mDatas);
    }

    @Override
    public void onBindView(BannerImageHolder holder, HomeBannerItem data, int position, int size) {
        holder.imageView.setImageResource(data.getImageResId());
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the whole banner area and trims any overflow, so images of other
        // aspect ratios are not letterboxed.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerImageHolder(imageView);
    }
}
