/*
 * Parses an item from the server's capitalised JSON names, checks the mapped fields and a round
 * trip of the title, and checks that the serialised form has no error, data or message keys.
 */
package com.mivivel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorItem;

import org.junit.Test;

public class BaseItemJsonTest {

    @Test
    public void beansReadTheServerNamesAndLeaveTheEnvelopeOut() {
        IxmeLinAnchorItem item = JSON.parseObject(
                "{\"Id\":7,\"Title\":\"Cat\",\"Author\":\"Ann\",\"ImgUrl\":\"u\",\"PackageCount\":3,\"UsageCount\":\"12\"}",
                IxmeLinAnchorItem.class);
        assertEquals(7, item.id);
        assertEquals("Cat", item.title);
        assertEquals("Ann", item.packageAuthor);
        assertEquals(3, item.packageCount);

        String json = JSON.toJSONString(item);
        assertEquals(item.title, JSON.parseObject(json, IxmeLinAnchorItem.class).title);
        // The JSON itself is the failure message, so a failing run shows exactly what was written.
        assertFalse(json, json.contains("\"error\"") || json.contains("\"data\"") || json.contains("\"message\""));
    }
}
