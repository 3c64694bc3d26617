/*
 * Data holder for one voice package and its voice list, mapped from JSON by fastjson annotations.
 */
package com.mivivel.business.dub;

import com.mivivel.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Dub自制语音包
 */
public class FentaTroItem extends BaseItem {
    @JSONField(name = "Id")
    public int id;
    @JSONField(name = "Title")
    public String title;
    @JSONField(name = "LastId")
    public int lastId;
    @JSONField(name = "ImgUrl")
    public String picPath;
    @JSONField(name = "CategoryId")
    public int categoryId;
    @JSONField(name = "Status")
    public int status;
    @JSONField(name = "PackageCount")
    public int packageCount;

    public List<MadeVoiceItem> voiceItems;

    public int serial;
    
    /**
     * The no-argument constructor lets fastjson create instances. The three-argument one builds a
     * package in code, leaving id, lastId, status and packageCount at 0 and picPath null.
     */
    public FentaTroItem() {
    }

    public FentaTroItem(int categoryId, String title, List<MadeVoiceItem> voiceItems) {
        this.categoryId = categoryId;
        this.title = title;
        this.voiceItems = voiceItems;
    }
}
