/*
 * JSON model holding an id and a list of voice entries, each with its own id and code name.
 */
package com.mivivel.business.dub;

import com.mivivel.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DubResourceItem extends BaseItem {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "Voice")
    public List<ResourceItem> resourceItems;

    /**
     * ResourceItem is a non-static inner class, so each instance needs an enclosing
     * DubResourceItem.
     */
    public class ResourceItem extends BaseItem {
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "CodeName")
        public String codeName;
    }
}
