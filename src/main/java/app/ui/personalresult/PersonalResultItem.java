/*
 * Holds one personal result as parsed by fastjson, with each field bound to a JSON key by
 * @JSONField. The key for itemId is lowercase "id", while the other keys are capitalized.
 */
package app.ui.personalresult;

import com.alibaba.fastjson.annotation.JSONField;

public class PersonalResultItem {

    @JSONField(name = "id")
    public int itemId;

    @JSONField(name = "Title")
    public String title;

    @JSONField(name = "ImgUrl")
    public String imgUrl;

    @JSONField(name = "Content")
    public String content;

    /**
     * PersonalResultAdapter handles status values 0 to 3, and expired changes the row only when
     * status is 2.
     */
    @JSONField(name = "Status")
    public int status;

    @JSONField(name = "Tip")
    public String tip;

    @JSONField(name = "ExpiredTime")
    public String expiredTime;

    @JSONField(name = "Expired")
    public boolean expired;

}
