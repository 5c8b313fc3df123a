/*
 * Describes one support ticket in a list: its creation time, ids, subject, topic, user, state,
 * unread count and a list of detail entries. Every String getter replaces a null field with an
 * empty string, so callers can use the result without a null check. The int fields default to 0,
 * and the items list is returned as stored, possibly null.
 */
package com.renletra.geekbuying.entities.response;

import java.util.List;

public class TicketListEntity {

    private String createTime;
    private int id;
    private String number;
    private String orderId;
    /**
     * Kept as a raw int, and this class gives its values no meaning.
     */
    private int state;
    private String subject;
    private String topicName;
    private String userName;
    /**
     * Not derived from items, so it holds whatever count was set, 0 by default.
     */
    private int unreadCount;

    private List<TicketDetail> items;

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public int getId() {
        return id;
    }

    public List<TicketDetail> getItems() {
        return items;
    }

    public String getNumber() {
        return number == null ? "" : number;
    }

    public String getOrderId() {
        return orderId == null ? "" : orderId;
    }

    public int getState() {
        return state;
    }

    public String getSubject() {
        return subject == null ? "" : subject;
    }

    public String getTopicName() {
        return topicName == null ? "" : topicName;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItems(List<TicketDetail> items) {
        this.items = items;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
