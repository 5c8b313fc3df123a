/*
 * One reply: text, creation time, id, the replier's id, name and avatar, an admin flag, and the id
 * and int type of the target it answers. No getter maps null, so String fields come back as
 * stored.
 */
package com.renletra.geekbuying.entities.common;

public class ReplyCommentEntity {
  private String content;
  private String createTime;
  private int id;
  /**
   * Capitalized field name; the accessors for it are isAdmin and setAdmin.
   */
  private boolean IsAdmin;
  private String replierAvatar;
  private int replierId;
  private String replierName;
  private int replyTargetId;
  private int replyTargetType;

  public String getContent() {
    return content;
  }

  public String getCreateTime() {
    return createTime;
  }

  public int getId() {
    return id;
  }

  public boolean isAdmin() {
    return IsAdmin;
  }

  public String getReplierAvatar() {
    return replierAvatar;
  }

  public int getReplierId() {
    return replierId;
  }

  public String getReplierName() {
    return replierName;
  }

  public int getReplyTargetId() {
    return replyTargetId;
  }

  /**
   * A bare int that, together with replyTargetId, identifies what was replied to; the meaning of
   * each type value is not defined here.
   */
  public int getReplyTargetType() {
    return replyTargetType;
  }

  public void setAdmin(boolean admin) {
    IsAdmin = admin;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setReplierAvatar(String replierAvatar) {
    this.replierAvatar = replierAvatar;
  }

  public void setReplierId(int replierId) {
    this.replierId = replierId;
  }

  public void setReplierName(String replierName) {
    this.replierName = replierName;
  }

  public void setReplyTargetId(int replyTargetId) {
    this.replyTargetId = replyTargetId;
  }

  public void setReplyTargetType(int replyTargetType) {
    this.replyTargetType = replyTargetType;
  }
}
