/*
 * Data holder for one order entry, filled by fastjson from the keys named in its field
 * annotations.
 */
package com.mivivel.business.dub;

import com.mivivel.base.BaseItem;
import com.mivivel.business.dub.customized.wantcustoized.WantCustomizedVoiceItem;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DubOrderItem extends BaseItem {

    @JSONField(name = "CategoryId")
    public String categoryId;
    @JSONField(name = "Title")
    public String orderIxriLio;
    @JSONField(name = "Cost")
    public String orderPrice;
    @JSONField(name = "Content")
    public String orderRequire;
    @JSONField(name = "ImgUrl")
    public String orderImgUrl;
    @JSONField(name = "Id")
    public int vpId;
    @JSONField(name = "Status")
    public int status;

    /**
     * serial and voiceTitleItems carry no key annotation, so fastjson matches them by field name;
     * they can also be set in code.
     */
    public int serial;

    public List<WantCustomizedVoiceItem> voiceTitleItems;
}
