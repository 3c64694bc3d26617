package com.mivivel.business.dub;

import com.mivivel.base.BaseItem;

import f.b.a.n.b;

import java.util.List;

public class DubResourceItem extends BaseItem {
    @b(name = "id")
    public int id;
    @b(name = "Voice")
    public List<ResourceItem> resourceItems;

    /**
     * This is an inner, non-static class, so each instance needs an enclosing DubResourceItem.
     */
    public class ResourceItem extends BaseItem {
        @b(name = "id")
        public int id;
        @b(name = "CodeName")
        public String codeName;
    }
}
