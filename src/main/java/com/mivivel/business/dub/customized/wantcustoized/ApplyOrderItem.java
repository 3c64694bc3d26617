package com.mivivel.business.dub.customized.wantcustoized;

import com.mivivel.base.BaseItem;
import com.mivivel.business.dub.MadeVoiceItem;

import f.b.a.n.b;

import java.util.List;

/**
 * One apply order row. Status 1 enables downloading in ApplyOrderDetailActivity.
 * ApplyOrderListActivity sets status 1 on agree and 2 on reject.
 */
public class ApplyOrderItem extends BaseItem {

    @b(name = "Id")
    public int id;

    @b(name = "ExpiredTime")
    public String expiredTime;

    @b(name = "Title")
    public String orderVpName;

    @b(name = "Status")
    public int status;

    @b(name = "UserId")
    public int userId;

    @b(name = "PackageId")
    public int vpId;

    @b(name = "Expired")
    public boolean isExpired;

    @b(name = "ImgUrl")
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
