package com.mivivel.business.ixrilio.anchor;

import com.mivivel.base.BaseItem;

import f.b.a.n.b;

public class IxmeLinAnchorItem extends BaseItem
{

    @b(name = "Id")
    public int id;

    @b(name = "Title")
    public String title;

    @b(name = "Author")
    public String packageAuthor;

    @b(name = "ImgUrl")
    public String iconURL;

    @b(name = "PackageCount")
    public int packageCount;

    @b(name = "UsageCount")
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

    public IxmeLinAnchorItem() { }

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
