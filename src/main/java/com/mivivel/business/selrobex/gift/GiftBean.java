package com.mivivel.business.selrobex.gift;

/** A gift of /yinyu/gifts. */
public class GiftBean {
    public int id;
    public String name;
    public String remark;
    public String coverImg;
}
