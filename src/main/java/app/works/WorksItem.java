package app.works;

import f.b.a.n.b;

/**
 * All fields are strings and are shown as received.
 */
public class WorksItem {
    @b(name = "Views")
    public String views;
    @b(name = "Cost")
    public String cost;
    @b(name = "ImgUrl")
    public String imageUrl;
    @b(name = "Title")
    public String title;
}
