package com.mivivel.business.home;

/** The blacklist answer for an app: level 0 opens it, 2 warns and lets it open, others only warn. */
public class BlackListBean {
    private int level;
    private String content;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
