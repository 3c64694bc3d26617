/*
 * Holds one work's views, cost, image URL and title, mapped by fastjson from the JSON keys Views,
 * Cost, ImgUrl and Title.
 */
package app.works;

import com.alibaba.fastjson.annotation.JSONField;

public class WorksItem {
    @JSONField(name = "Views")
    public String views;
    @JSONField(name = "Cost")
    public String cost;
    @JSONField(name = "ImgUrl")
    public String imageUrl;
    @JSONField(name = "Title")
    public String title;
}
