/*
 * Holds one row of an answer's comment list, where type tells whether the row is the answer
 * header, the comment count or a comment. Every field has a setter, so rows can be built in code
 * as well as read from an answer. Replies nest below a comment as ReplyCommentEntity objects.
 */
package com.renletra.geekbuying.entities.common;

import java.util.List;

/**
 * A comment on an answer (type 0 answer header, 1 comment count, 3 comment).
 */
public class CommentEntity {
    private int type;
    private int id;
    private int commenterId;
    private String commenterName;
    private String commenterAvatar;
    private String content;
    private String createTime;
    private List<ReplyCommentEntity> replies;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * commenterId can be set, but this class has no getter for it.
     */
    public void setCommenterId(int commenterId) {
        this.commenterId = commenterId;
    }

    public String getCommenterName() {
        return commenterName == null ? "" : commenterName;
    }

    public void setCommenterName(String commenterName) {
        this.commenterName = commenterName;
    }

    public String getCommenterAvatar() {
        return commenterAvatar == null ? "" : commenterAvatar;
    }

    public void setCommenterAvatar(String commenterAvatar) {
        this.commenterAvatar = commenterAvatar;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Can be null when no replies were set.
     */
    public List<ReplyCommentEntity> getReplies() {
        return replies;
    }

    public void setReplies(List<ReplyCommentEntity> replies) {
        this.replies = replies;
    }
}
