/*
 * Holds a comment on an answer: the answer id, the commenter's avatar, id and name, the content
 * text and an admin flag. Its String getters turn null into an empty string. The int ids default
 * to 0 and the flag to false.
 */
package com.renletra.geekbuying.entities.request;

public class CommentReqEntity {

    private int AnswerId;
    private String CommenterAvatar;
    private int CommenterId;
    private String CommenterName;
    private String Content;
    /**
     * The field is spelled IsAdmin but reached through isAdmin and setAdmin. Code that matches
     * accessors to fields by name must allow for this.
     */
    private boolean IsAdmin;

    public int getAnswerId() {
        return AnswerId;
    }

    public String getCommenterAvatar() {
        return CommenterAvatar == null ? "" : CommenterAvatar;
    }

    public int getCommenterId() {
        return CommenterId;
    }

    public String getCommenterName() {
        return CommenterName == null ? "" : CommenterName;
    }

    public String getContent() {
        return Content == null ? "" : Content;
    }

    public boolean isAdmin() {
        return IsAdmin;
    }

    public void setAdmin(boolean admin) {
        IsAdmin = admin;
    }

    public void setAnswerId(int answerId) {
        AnswerId = answerId;
    }

    public void setCommenterAvatar(String commenterAvatar) {
        CommenterAvatar = commenterAvatar;
    }

    public void setCommenterId(int commenterId) {
        CommenterId = commenterId;
    }

    public void setCommenterName(String commenterName) {
        CommenterName = commenterName;
    }

    public void setContent(String content) {
        Content = content;
    }
}
