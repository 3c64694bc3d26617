package app.mine;

import app.resource.ResourceUtils;

/**
 * A settings row: icon, title, optional description and optional switch. The description flag and
 * text are also read as showDetail / detail.
 */
public class MineListItem {
    public int iconRes;
    public int titleRes;
    public String description;
    public boolean switchOn;
    public boolean hasSwitch;
    public boolean hasDescription;

    public MineListItem(int iconRes, int titleRes, String description, boolean switchOn, boolean hasSwitch,
                        boolean hasDescription) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.description = description;
        this.switchOn = switchOn;
        this.hasSwitch = hasSwitch;
        this.hasDescription = hasDescription;
    }

    /** A plain row (title first, as the benefit list builds it). */
    public MineListItem(int titleRes, int iconRes) {
        this(iconRes, titleRes, null, false, false, false);
    }

    public int getIcon() {
        return iconRes;
    }

    public String getTitle() {
        return ResourceUtils.getString(titleRes);
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public void setHasDescription(boolean hasDescription) {
        this.hasDescription = hasDescription;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isShowDetail() {
        return hasDescription;
    }

    public void setShowDetail(boolean showDetail) {
        this.hasDescription = showDetail;
    }

    public void setDetail(String detail) {
        this.description = detail;
    }
}
