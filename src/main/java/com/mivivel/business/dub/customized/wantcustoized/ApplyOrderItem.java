/*
 * Holds one apply order as fastjson maps it: the annotated fields take the JSON keys Id,
 * ExpiredTime, Title, Status, UserId, PackageId, Expired and ImgUrl. serial and voiceItems have no
 * JSON name. The four-argument constructor fills voiceItems with downloaded voices when an order
 * is stored after download, and leaves the other fields at their defaults.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import com.mivivel.base.BaseItem;
import com.mivivel.business.dub.MadeVoiceItem;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ApplyOrderItem extends BaseItem {

    @JSONField(name = "Id")
    public int id;

    @JSONField(name = "ExpiredTime")
    public String expiredTime;

    @JSONField(name = "Title")
    public String orderVpName;

    @JSONField(name = "Status")
    public int status;

    @JSONField(name = "UserId")
    public int userId;

    @JSONField(name = "PackageId")
    public int vpId;

    @JSONField(name = "Expired")
    public boolean isExpired;

    @JSONField(name = "ImgUrl")
    public String imgUrl;

    public int serial;
    public List<MadeVoiceItem> voiceItems;

    public ApplyOrderItem() {
    }

    public ApplyOrderItem(int id, int userId, String orderVpName, List<MadeVoiceItem> items) {
        this.id = id;
        this.userId = userId;
        this.orderVpName = orderVpName;
        this.voiceItems = items;
    }

}
