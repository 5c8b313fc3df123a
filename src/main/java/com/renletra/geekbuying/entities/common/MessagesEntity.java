/*
 * One message entry as a plain bean: an id, subject, image, push date, a message count, read and
 * expired flags, a BriefEntity summary, open type, name and args data, and an adapterType int.
 * Only getOpenName turns null into ""; every other String getter returns its field as stored.
 */
package com.renletra.geekbuying.entities.common;

public class MessagesEntity {
  /**
   * Plain int with default 0; nothing in this class ties it to the other fields.
   */
  private int adapterType;
  private BriefEntity brief;
  private BriefEntity briefEntity;

  public int getAdapterType() {
    return adapterType;
  }

  public BriefEntity getBrief() {
    return brief;
  }

  /**
   * Delegates to getBrief, so it returns the object given to setBrief; there is no setter of its
   * own feeding it.
   */
  public BriefEntity getBriefEntity() {
    return getBrief();
  }

  public int getId() {
    return id;
  }

  public String getImage() {
    return image;
  }

  public int getMessageCount() {
    return messageCount;
  }

  public String getOpenArgs() {
    return openArgs;
  }

  /**
   * The only null-safe getter here: a missing openName comes back as "".
   */
  public String getOpenName() {
    return openName == null ? "" : openName;
  }

  public int getOpenType() {
    return openType;
  }

  public String getPushDate() {
    return pushDate;
  }

  public String getSubject() {
    return subject;
  }

  public String getTypes() {
    return types;
  }

  public boolean isExpired() {
    return isExpired;
  }

  public boolean isRead() {
    return isRead;
  }

  public void setAdapterType(int adapterType) {
    this.adapterType = adapterType;
  }

  public void setBrief(BriefEntity brief) {
    this.brief = brief;
  }

  public void setExpired(boolean expired) {
    isExpired = expired;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setMessageCount(int messageCount) {
    this.messageCount = messageCount;
  }

  public void setOpenArgs(String openArgs) {
    this.openArgs = openArgs;
  }

  public void setOpenName(String openName) {
    this.openName = openName;
  }

  public void setOpenType(int openType) {
    this.openType = openType;
  }

  public void setPushDate(String pushDate) {
    this.pushDate = pushDate;
  }

  public void setRead(boolean read) {
    isRead = read;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void setTypes(String types) {
    this.types = types;
  }

  private int id;
  private String image;
  private boolean isExpired;
  private boolean isRead;
  private int messageCount;
  private String openArgs;
  private String openName;
  private int openType;
  private String pushDate;
  private String subject;
  private String types;
}
