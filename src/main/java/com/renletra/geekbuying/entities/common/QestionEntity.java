/*
 * Read-only question summary: no constructor or setter in this class assigns answerCount, content
 * or questionId.
 */
package com.renletra.geekbuying.entities.common;

public class QestionEntity {

  private int answerCount;
  private String content;
  private int questionId;

  public int getAnswerCount() {
    return answerCount;
  }

  public String getContent() {
    return content;
  }

  public int getQuestionId() {
    return questionId;
  }
}
