/*
 * Holds one notice parsed by fastjson from capitalized keys such as ContentType and FromUser.
 * Nickname and avatar are excluded from serialization and are set through their setters once the
 * sender has been looked up.
 */
package message.notice;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 系统消息实体类，接口数据解析
 */

public class SystemMessage {
    //消息类型，1为系统消息，2需查询发送人信息
    @JSONField(name = "ContentType")
    public int contentType;
    //消息发布时间
    @JSONField(name = "Time")
    public long time;
    //消息发送人id
    @JSONField(name = "FromUser")
    public String fromUser;
    //消息内容
    @JSONField(name = "Content")
    public String content;
    //消息封面
    @JSONField(name = "CoverImg")
    public String coverImg;
    //消息发送人昵称，不参与序列化
    @JSONField(serialize = false)
    public String nickname;
    //消息发送人头像，不参与序列化
    @JSONField(serialize = false)
    public String avatar;

    public String getContent() {
        return content;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFromUser() {
        return fromUser;
    }

    //获取消息发送人昵称
    public String getNickname() {
        return nickname;
    }

    //获取消息时间，发布时间
    public long getTime() {
        return time;
    }

    //获取消息类型
    public int getContentType() {
        return contentType;
    }

    //设置消息发送人的头像
    public void setAvatar(String avatar) {
        // The repository calls this for type-2 notices whose sender matched a looked-up user; the
        // adapter then shows it circle-cropped.
        this.avatar = avatar;
    }

    //设置消息发布人的昵称
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
