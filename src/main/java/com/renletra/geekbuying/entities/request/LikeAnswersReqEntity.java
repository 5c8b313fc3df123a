/*
 * Holds a user id and an answer id for liking an answer. It has setters but no getters.
 */
package com.renletra.geekbuying.entities.request;

public class LikeAnswersReqEntity {
    private int UserId;
    private int AnswerId;

    public void setAnswerId(int answerId) {
        AnswerId = answerId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }
}
