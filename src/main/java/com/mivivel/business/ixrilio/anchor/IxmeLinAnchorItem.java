/*
 * Holds one anchor entry. fastjson fills the capitalised server fields, while the unlock,
 * favourite, serial, icon, size and length fields have no JSON name mapping and are set in code.
 * The fragment serialises instances to JSON to hand them to the detail screen.
 */
package com.mivivel.business.ixrilio.anchor;

import com.mivivel.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

public class IxmeLinAnchorItem extends BaseItem
{

    @JSONField(name = "Id")
    public int id;

    @JSONField(name = "Title")
    public String title;

    @JSONField(name = "Author")
    public String packageAuthor;

    @JSONField(name = "ImgUrl")
    public String iconURL;

    @JSONField(name = "PackageCount")
    public int packageCount;

    /**
     * Kept as a string, unlike the integer packageCount.
     */
    @JSONField(name = "UsageCount")
    public String playCount;



    //是否解锁
    public boolean isUnlocked;

    // 是否收藏
    public boolean isFavorite;

    //序列
    public int serial;

    public int iconId;
    public double size;
    public int length;

    /**
     * The no-argument constructor is the one fastjson can use to build instances.
     */
    public IxmeLinAnchorItem() { }

    /**
     * Builds an entry in code; id and the other server fields keep their defaults.
     */
    public IxmeLinAnchorItem(int serial,
                               int iconId,
                               String title,
                               double size,
                               int length)
    {
        this.serial = serial;
        this.iconId = iconId;
        this.title = title;
        this.size = size;
        this.length = length;
    }
}
