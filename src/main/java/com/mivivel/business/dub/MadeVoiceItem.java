/*
 * Data holder for a single voice entry read from JSON.
 */
package com.mivivel.business.dub;

import com.mivivel.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

public class MadeVoiceItem extends BaseItem {
    //语音id
    @JSONField(name = "Id")
    public int id;
    @JSONField(name = "Title")
    public String title;
    @JSONField(name = "CodeName")
    public String codeName;
    @JSONField(name = "FileSize")
    public int fileSize;
    @JSONField(name = "PlayTime")
    public String playTime;
    @JSONField(name = "SourceUrl")
    public String sourceUrl;

    /**
     * Stays 4 when the JSON has no Status key or when the item is built in code.
     */
    @JSONField(name = "Status")
    public int status = 4;

    /**
     * 语音播放次数
     */
    public int times;


    public MadeVoiceItem() {
    }

    /**
     * Sets only the title; the other fields keep their defaults, including status 4.
     */
    public MadeVoiceItem(String title) {
        this.title = title;
    }
}
