package com.mivivel.business.selrobex.detailbean.bean;

/** A user of the voice feed, as /yinyu/userinfo sends it. */
public class UserInfoBean {
    public int userId;
    public String userName;
    public String userHeader;
    public int age;
    public String constellation;
    /** 1 male. */
    public int sex;
    public String birthday;
    public int updateStatus;
    public int receiveGifts;
    public int sendGifts;
    public int selfVoice;
    public int loveVoice;
}
