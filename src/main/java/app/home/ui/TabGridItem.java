package app.home.ui;

/** A home grid tile: the module it opens, its icon and its title. */
public class TabGridItem {
    private final int moduleType;
    private final int iconRes;
    private final String title;

    public TabGridItem(int moduleType, int iconRes, String title) {
        this.moduleType = moduleType;
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getModuleType() {
        return moduleType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
