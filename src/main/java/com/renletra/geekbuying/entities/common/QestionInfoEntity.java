/*
 * Read-only detail of one question: text, question id and type id, the questioner's id, name and
 * avatar, an answer count and a list of AnswersSimpleEntity. It has no setters, and getAnswers and
 * the String getters may return null.
 */
package com.renletra.geekbuying.entities.common;

import java.util.List;

public class QestionInfoEntity {
  private int answerCount;
  private List<AnswersSimpleEntity> answers;
  private String content;
  private int questionId;
  private int questionTypeId;
  private String questionerAvatar;
  private int questionerId;
  private String questionerName;

  public int getAnswerCount() {
    return answerCount;
  }

  public List<AnswersSimpleEntity> getAnswers() {
    return answers;
  }

  public String getContent() {
    return content;
  }

  public int getQuestionId() {
    return questionId;
  }

  public int getQuestionTypeId() {
    return questionTypeId;
  }

  public String getQuestionerAvatar() {
    return questionerAvatar;
  }

  public int getQuestionerId() {
    return questionerId;
  }

  public String getQuestionerName() {
    return questionerName;
  }
}
