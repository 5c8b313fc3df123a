/*
 * Holds a new product question: the text, the product's id, name and thumbnail, a question type,
 * the questioner's avatar, id and name, and an admin flag. No getter maps null, so unset String
 * fields read back as null and callers must check them before use.
 */
package com.renletra.geekbuying.entities.request;

public class QuestionsReqEntity  {
    private String Content;

    private int ProductionId;

    private String ProductionName;

    private String ProductionThumbnail;

    /**
     * The field is spelled IsAdmin but reached through isAdmin and setAdmin. It defaults to false.
     */
    private boolean IsAdmin;

    private int QuestionTypeId;

    private String QuestionerAvatar;

    /**
     * A long, while ProductionId and QuestionTypeId are ints.
     */
    private long QuestionerId;

    private String QuestionerName;

    public String getContent() {
        return Content;
    }

    public int getProductionId() {
        return ProductionId;
    }

    public String getProductionName() {
        return ProductionName;
    }

    public String getProductionThumbnail() {
        return ProductionThumbnail;
    }

    public int getQuestionTypeId() {
        return QuestionTypeId;
    }

    public String getQuestionerAvatar() {
        return QuestionerAvatar;
    }

    public long getQuestionerId() {
        return QuestionerId;
    }

    public String getQuestionerName() {
        return QuestionerName;
    }

    public boolean isAdmin() {
        return IsAdmin;
    }

    public void setAdmin(boolean admin) {
        IsAdmin = admin;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setProductionId(int productionId) {
        ProductionId = productionId;
    }

    public void setProductionName(String productionName) {
        ProductionName = productionName;
    }

    public void setProductionThumbnail(String productionThumbnail) {
        ProductionThumbnail = productionThumbnail;
    }

    public void setQuestionTypeId(int questionTypeId) {
        QuestionTypeId = questionTypeId;
    }

    public void setQuestionerAvatar(String questionerAvatar) {
        QuestionerAvatar = questionerAvatar;
    }

    public void setQuestionerId(long questionerId) {
        QuestionerId = questionerId;
    }

    public void setQuestionerName(String questionerName) {
        QuestionerName = questionerName;
    }
}
