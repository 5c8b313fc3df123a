/*
 * One question the user asked about a product: its id, text and creation time, the product's id,
 * name and thumbnail, an answer count and an answered flag. No getter guards against null.
 * answerCount and isAnswered are set independently, so nothing keeps them consistent with each
 * other.
 */
package com.renletra.geekbuying.entities.common;

public class MyQuestionEntity {
  private int answerCount;
  private boolean isAnswered;
  private String content;
  private String createTime;
  private int productionId;
  private String productionName;
  private String productionThumbnail;
  private int questionId;

  public int getAnswerCount() {
    return answerCount;
  }

  public String getContent() {
    return content;
  }

  /**
   * Returned as the raw String; no date parsing or format is applied here.
   */
  public String getCreateTime() {
    return createTime;
  }

  public int getProductionId() {
    return productionId;
  }

  public String getProductionName() {
    return productionName;
  }

  public String getProductionThumbnail() {
    return productionThumbnail;
  }

  public int getQuestionId() {
    return questionId;
  }

  public boolean isAnswered() {
    return isAnswered;
  }

  public void setAnswerCount(int answerCount) {
    this.answerCount = answerCount;
  }

  public void setAnswered(boolean answered) {
    isAnswered = answered;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public void setProductionId(int productionId) {
    this.productionId = productionId;
  }

  public void setProductionName(String productionName) {
    this.productionName = productionName;
  }

  public void setProductionThumbnail(String productionThumbnail) {
    this.productionThumbnail = productionThumbnail;
  }

  public void setQuestionId(int questionId) {
    this.questionId = questionId;
  }
}
