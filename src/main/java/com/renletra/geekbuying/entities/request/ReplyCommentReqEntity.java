/*
 * Describes a reply: an ancestor id, the reply text, the replier's avatar, id and name, an admin
 * flag, and a target id with an int code for the target type. String getters map null to an empty
 * string. The int fields default to 0 and the flag to false.
 */
package com.renletra.geekbuying.entities.request;

public class ReplyCommentReqEntity {
    /**
     * Stored beside ReplyTargetId; nothing in this class relates the two values.
     */
    private int AncestorId;
    private String Content;
    private String  ReplierAvatar;
    private int ReplierId;
    private String  ReplierName;
    private boolean IsAdmin;
    /**
     * The target id and the target type are separate ints, and setting one never changes the
     * other, so callers must set both.
     */
    private int ReplyTargetId;
    private int ReplyTargetType;

    public int getAncestorId() {
        return AncestorId;
    }

    public String getContent() {
        return Content == null ? "" : Content;
    }

    public String getReplierAvatar() {
        return ReplierAvatar == null ? "" : ReplierAvatar;
    }

    public int getReplierId() {
        return ReplierId;
    }

    public String getReplierName() {
        return ReplierName == null ? "" : ReplierName;
    }

    public int getReplyTargetId() {
        return ReplyTargetId;
    }

    public int getReplyTargetType() {
        return ReplyTargetType;
    }

    public boolean isAdmin() {
        return IsAdmin;
    }

    public void setAdmin(boolean admin) {
        IsAdmin = admin;
    }

    public void setAncestorId(int ancestorId) {
        AncestorId = ancestorId;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setReplierAvatar(String replierAvatar) {
        ReplierAvatar = replierAvatar;
    }

    public void setReplierId(int replierId) {
        ReplierId = replierId;
    }

    public void setReplierName(String replierName) {
        ReplierName = replierName;
    }

    public void setReplyTargetId(int replyTargetId) {
        ReplyTargetId = replyTargetId;
    }

    public void setReplyTargetType(int replyTargetType) {
        ReplyTargetType = replyTargetType;
    }


}
