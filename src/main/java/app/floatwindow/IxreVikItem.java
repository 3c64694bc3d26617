package app.floatwindow;

/**
 * A row of the float window's favourites: an anchor, an order or a voice. The title is read as
 * title and name, the "opens a detail list" flag as expandable, isAnchor, redirect and hasDetail.
 */
public class IxreVikItem {
    public int id;
    public String title;
    public String name;
    public String url;
    public boolean expandable;
    public boolean isAnchor;
    public boolean redirect;
    public boolean hasDetail;
    public boolean isOrder;

    public IxreVikItem(int id, String title, String url, boolean expandable, boolean isOrder) {
        this.id = id;
        this.title = title;
        this.name = title;
        this.url = url;
        this.expandable = expandable;
        this.isAnchor = expandable;
        this.redirect = expandable;
        this.hasDetail = expandable;
        this.isOrder = isOrder;
    }
}
