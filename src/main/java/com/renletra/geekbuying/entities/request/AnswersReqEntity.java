/*
 * Collects the data for posting an answer to a product question: the answerer's avatar, id, name
 * and admin flag, the answer text, and the product and question ids. Its String getters return
 * null when unset rather than an empty string.
 */
package com.renletra.geekbuying.entities.request;

public class AnswersReqEntity {
    private String AnswererAvatar;

    /**
     * AnswererId is a long, while ProductId and QuestionId are ints.
     */
    private long AnswererId;

    private String AnswererName;

    private String Content;

    /**
     * The field is spelled IsAdmin but read through isAdmin and written through setAdmin. It
     * defaults to false.
     */
    private boolean IsAdmin;

    private int ProductId;

    private int QuestionId;

    public String getAnswererAvatar() {
        return AnswererAvatar;
    }

    public long getAnswererId() {
        return AnswererId;
    }

    public String getAnswererName() {
        return AnswererName;
    }

    public String getContent() {
        return Content;
    }

    public int getProductId() {
        return ProductId;
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public boolean isAdmin() {
        return IsAdmin;
    }

    public void setAdmin(boolean admin) {
        IsAdmin = admin;
    }

    public void setAnswererAvatar(String answererAvatar) {
        AnswererAvatar = answererAvatar;
    }

    public void setAnswererId(long answererId) {
        AnswererId = answererId;
    }

    public void setAnswererName(String answererName) {
        AnswererName = answererName;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public void setQuestionId(int questionId) {
        QuestionId = questionId;
    }
}
