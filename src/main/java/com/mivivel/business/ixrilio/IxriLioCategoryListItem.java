package com.mivivel.business.ixrilio;

import com.mivivel.base.BaseItem;

import f.b.a.n.b;
import app.ixrilio.IxmeLinCategory;

import java.util.ArrayList;

/**
 * Pairs a lid with the categories listed under "content".
 */
public class IxriLioCategoryListItem extends BaseItem{

    @b(name = "lid")
    public int lid;

    @b(name = "content")
    public ArrayList<IxmeLinCategory> list;

}
