package com.mivivel.business.dub;

import com.mivivel.base.BaseItem;
import com.mivivel.business.dub.customized.wantcustoized.WantCustomizedVoiceItem;

import f.b.a.n.b;

import java.util.List;

public class DubOrderItem extends BaseItem {

    @b(name = "CategoryId")
    public String categoryId;
    @b(name = "Title")
    public String orderIxriLio;
    @b(name = "Cost")
    public String orderPrice;
    @b(name = "Content")
    public String orderRequire;
    @b(name = "ImgUrl")
    public String orderImgUrl;
    @b(name = "Id")
    public int vpId;
    @b(name = "Status")
    public int status;

    public int serial;

    public List<WantCustomizedVoiceItem> voiceTitleItems;
}
