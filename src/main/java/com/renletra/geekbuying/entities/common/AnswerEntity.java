/*
 * One row of a question's answer list. type tells which of the row kinds named in the class
 * comment it is, and the string getters return "" for missing values.
 */
package com.renletra.geekbuying.entities.common;

/**
 * One answer row of a question (type 0 goods header, 1 question, 2 answer count, 3 answer).
 */
public class AnswerEntity {
    /**
     * A new row has type 0 until setType changes it.
     */
    private int type;
    private int id;
    private String content;
    private String createTime;
    private String answererAvatar;
    /**
     * answererId can be set but has no getter here.
     */
    private int answererId;
    private String answererName;
    private int usefulCount;
    /**
     * isLike and usefulCount change through separate setters, so updating one leaves the other as
     * it was.
     */
    private boolean isLike;
    private boolean isAdmin;
    /**
     * This field has no setter here, so it reads 0 unless the object was filled from outside this
     * class.
     */
    private int commentReplyCount;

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

    public String getAnswererAvatar() {
        return answererAvatar == null ? "" : answererAvatar;
    }

    public void setAnswererAvatar(String answererAvatar) {
        this.answererAvatar = answererAvatar;
    }

    public void setAnswererId(int answererId) {
        this.answererId = answererId;
    }

    public String getAnswererName() {
        return answererName == null ? "" : answererName;
    }

    public void setAnswererName(String answererName) {
        this.answererName = answererName;
    }

    public int getUsefulCount() {
        return usefulCount;
    }

    public void setUsefulCount(int usefulCount) {
        this.usefulCount = usefulCount;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public int getCommentReplyCount() {
        return commentReplyCount;
    }
}
