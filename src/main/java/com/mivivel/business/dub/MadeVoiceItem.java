package com.mivivel.business.dub;

import com.mivivel.base.BaseItem;

import f.b.a.n.b;

public class MadeVoiceItem extends BaseItem {
    //语音id
    @b(name = "Id")
    public int id;
    @b(name = "Title")
    public String title;
    @b(name = "CodeName")
    public String codeName;
    @b(name = "FileSize")
    public int fileSize;
    @b(name = "PlayTime")
    public String playTime;
    @b(name = "SourceUrl")
    public String sourceUrl;

    /**
     * Starts at 4 and keeps that value whenever nothing else is assigned.
     */
    @b(name = "Status")
    public int status = 4;

    /**
     * 语音播放次数
     */
    public int times;


    public MadeVoiceItem() {
    }

    /**
     * Sets only the title. Id, status and the other fields keep their defaults.
     */
    public MadeVoiceItem(String title) {
        this.title = title;
    }
}
