/*
 * Tutorial entry holding a title string resource, an image resource and a selected flag; only
 * selected has a setter.
 */
package app.tutorial.item;

public class TutorialItem {

    public int titleRes;
    public int imageRes;
    public boolean selected;


    public TutorialItem(int titleRes, int imageRes, boolean selected) {
        this.titleRes = titleRes;
        this.imageRes = imageRes;
        this.selected = selected;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
