/*
 * Holds one parsed category-list response: fastjson fills lid from "lid" and the category list
 * from the "content" array.
 */
package com.mivivel.business.ixrilio;

import com.mivivel.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;
import app.ixrilio.IxmeLinCategory;

import java.util.ArrayList;

public class IxriLioCategoryListItem extends BaseItem{

    @JSONField(name = "lid")
    public int lid;

    @JSONField(name = "content")
    public ArrayList<IxmeLinCategory> list;

}
