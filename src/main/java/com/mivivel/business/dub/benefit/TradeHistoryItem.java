/*
 * Holds one trade record, filled by fastjson from capitalized JSON keys onto these fields.
 */
package com.mivivel.business.dub.benefit;

import com.mivivel.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

public class TradeHistoryItem extends BaseItem {
    @JSONField(name = "Id")
    public int id;
    @JSONField(name = "Name")
    public String name;
    @JSONField(name = "CreateTime")
    public String time;
    @JSONField(name = "Balance")
    public int balance;
    /**
     * JSON key Cost lands in num, and CostType in type.
     */
    @JSONField(name = "Cost")
    public int num;
    @JSONField(name = "CostType")
    public int type;
}
