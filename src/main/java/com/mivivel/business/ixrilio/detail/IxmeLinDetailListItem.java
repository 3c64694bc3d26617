/*
 * Holds one page of clips read from JSON ("lid" and "content"), plus a method that numbers the
 * clips by position.
 */
package com.mivivel.business.ixrilio.detail;

import com.mivivel.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class IxmeLinDetailListItem extends BaseItem {
    @JSONField(name = "lid")
    public int lid;
    /**
     * 详细声音包list
     */
    @JSONField(name = "content")
    public ArrayList<IxmeLinDetailItem> list;

    /**
     * Sets each clip's serial to its 1-based position, so three clips get 1, 2 and 3. list must
     * not be null.
     */
    public void updateSerial(){
        for(int i=0;i<list.size();i++)
            list.get(i).serial=i+1;
    }

}
