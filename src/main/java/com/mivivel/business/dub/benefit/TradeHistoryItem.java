package com.mivivel.business.dub.benefit;

import com.mivivel.base.BaseItem;

import f.b.a.n.b;

/**
 * Java field names differ from the annotated names, for example num/"Cost" and type/"CostType".
 */
public class TradeHistoryItem extends BaseItem {
    @b(name = "Id")
    public int id;
    @b(name = "Name")
    public String name;
    @b(name = "CreateTime")
    public String time;
    @b(name = "Balance")
    public int balance;
    @b(name = "Cost")
    public int num;
    @b(name = "CostType")
    public int type;
}
