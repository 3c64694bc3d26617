/*
 * Holds one comment with plain getters and setters, plus its nested Reply items. replies starts as
 * an empty list, but setReplies can store null, and CommentAdapter checks for that before
 * rebuilding the reply lines.
 */
package app.upload.comment.bean;

import java.util.ArrayList;
import java.util.List;

/** One comment of the comment sheet, with the replies under it. */
public class CommentBean {
    /**
     * This id is what CommentAdapter reports for both user taps and reply taps on the comment row.
     */
    private String id;
    private String name;
    private String avatar;
    private String content;
    /**
     * These are epoch milliseconds, which CommentAdapter formats for display.
     */
    private long time;
    /**
     * This is shown as plain text through String.valueOf, so a count of 0 shows "0".
     */
    private int likeCount;
    /**
     * This starts empty and non-null. setReplies(null) makes getReplies return null.
     */
    private List<Reply> replies = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
    public List<Reply> getReplies() { return replies; }
    public void setReplies(List<Reply> replies) { this.replies = replies; }

    /** A reply under a comment: who wrote it, to whom, and what. */
    public static class Reply {
        /**
         * This is the id a tap on the reply line reports.
         */
        private String id;
        private String replyId;
        private String authorName;
        private String targetName;
        private String avatar;
        private String content;
        private long time;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public void setReplyId(String replyId) { this.replyId = replyId; }
        public String getAuthorName() { return authorName; }
        public void setAuthorName(String authorName) { this.authorName = authorName; }
        public String getTargetName() { return targetName; }
        public void setTargetName(String targetName) { this.targetName = targetName; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public long getTime() { return time; }
        public void setTime(long time) { this.time = time; }
    }
}
