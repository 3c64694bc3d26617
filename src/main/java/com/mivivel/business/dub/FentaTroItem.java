package com.mivivel.business.dub;

import com.mivivel.base.BaseItem;

import f.b.a.n.b;

import java.util.List;

/**
 * Dub自制语音包
 */
public class FentaTroItem extends BaseItem {
    @b(name = "Id")
    public int id;
    @b(name = "Title")
    public String title;
    @b(name = "LastId")
    public int lastId;
    @b(name = "ImgUrl")
    public String picPath;
    @b(name = "CategoryId")
    public int categoryId;
    @b(name = "Status")
    public int status;
    @b(name = "PackageCount")
    public int packageCount;

    public List<MadeVoiceItem> voiceItems;

    public int serial;
    
    public FentaTroItem() {
    }

    public FentaTroItem(int categoryId, String title, List<MadeVoiceItem> voiceItems) {
        this.title = title;
        this.voiceItems = voiceItems;
    }
}
