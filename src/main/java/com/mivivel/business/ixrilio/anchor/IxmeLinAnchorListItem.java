/*
 * Holds one parsed anchor-list response; updateSerial numbers its entries from 1 in list order.
 */
package com.mivivel.business.ixrilio.anchor;

import com.mivivel.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class IxmeLinAnchorListItem extends BaseItem
{
    @JSONField(name = "lid")
    public int lid;

    @JSONField(name = "content")
    public ArrayList<IxmeLinAnchorItem> list;

    public void updateSerial()
    {
        // list must be non-null here; three entries get serial 1, 2 and 3.
        for (int episodeNumber = 0; episodeNumber < list.size(); episodeNumber++)
        {
            list.get(episodeNumber).serial = episodeNumber + 1;
        }
    }
}
