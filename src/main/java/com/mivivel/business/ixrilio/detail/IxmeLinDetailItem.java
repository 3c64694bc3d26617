/*
 * Holds one voice clip of a pack. Id, Title, SourceUrl and PlayTime are read from JSON by
 * fastjson. The other fields hold its list position, play, expand and favorite state, and the
 * date. clone gives a shallow copy.
 */
package com.mivivel.business.ixrilio.detail;

import androidx.annotation.NonNull;

import com.mivivel.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

public class IxmeLinDetailItem extends BaseItem implements Cloneable{
    /**
     * 详细声音包 id
     */
    @JSONField(name = "Id")
    public int id;

    /**
     * 详细声音包 标题
     */
    @JSONField(name = "Title")
    public String title;

    /**
     * 详细声音包 url
     */
    @JSONField(name = "SourceUrl")
    public String url;

    /**
     * 详细声音包 播放时间
     */
    @JSONField(name = "PlayTime")
    public int playTime;

    /**
     *详细声音包所在列表中的位置
     */
    public int serial;

    /**
     * 是否播放状态
     */
    public boolean isPlay;

    /**
     * 创建日期
     */
    public String createDate;

    public boolean isExpandable;

    /**
     * 详细声音包 是否收藏
     */
    public boolean isFavorite;

    /**
     * Cloneable is implemented, so super.clone makes a field-by-field copy that shares the same
     * String references.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (IxmeLinDetailItem)super.clone();
    }

    public int getSerial(){
        return serial;
    }
    public void setSerial(int serial){
        this.serial = serial;
    }

    public IxmeLinDetailItem(){}

    /**
     * serial is the 1-based list position, matching what IxmeLinDetailListItem.updateSerial
     * assigns.
     */
    public IxmeLinDetailItem (int serial,int id,String title,String url,boolean isFavorite,int playTime) {
        this.serial=serial;
        this.id = id;
        this.title = title;
        this.url = url;
        this.isFavorite = isFavorite;
        this.playTime =playTime;
    }

}
