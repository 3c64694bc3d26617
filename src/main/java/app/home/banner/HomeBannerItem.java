/*
 * Holds a banner's position and drawable resource id, both set by the constructor; the banner
 * adapter reads the id.
 */
package app.home.banner;

public class HomeBannerItem {
    public int position;

    public int getImageResId() {
        return imageResId;
    }

    public int imageResId;

    public int getPosition() {
        return position;
    }

    public HomeBannerItem(int pos, int res) {
        position = pos;
        imageResId = res;
    }
}
