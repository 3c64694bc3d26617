/*
 * Category record that fastjson fills from the JSON keys Id and Title.
 */
package app.ixrilio;

import com.alibaba.fastjson.annotation.JSONField;

public class IxmeLinCategory {


    @JSONField(name = "Id")
    public int id;

    @JSONField(name = "Title")
    public String title;
}
