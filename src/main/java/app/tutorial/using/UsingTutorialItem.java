/*
 * Tutorial entry holding a title string resource id and an image resource id; the no-argument
 * constructor leaves both at 0.
 */
package app.tutorial.using;

public class UsingTutorialItem {

    public int titleRes;
    public int imageRes;


    public UsingTutorialItem() {
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public UsingTutorialItem(int titleRes, int imageRes) {
        this.titleRes = titleRes;
        this.imageRes = imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
