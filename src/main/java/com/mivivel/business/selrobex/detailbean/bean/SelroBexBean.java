package com.mivivel.business.selrobex.detailbean.bean;

/** A voice card of the feed, as /yinyu/voices sends it; isAppreciate and userInfoBean are filled locally. */
public class SelroBexBean {
    public int id;
    public int userId;
    public String content;
    public String coverImg;
    public String voiceUrl;
    public String dataKey;
    public int loveNum;
    /** Seconds. */
    public int playTime;
    public boolean isAppreciate;
    public UserInfoBean userInfoBean;
}
