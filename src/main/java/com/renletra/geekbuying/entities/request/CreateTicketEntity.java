/*
 * Collects a support ticket request: captcha, files, message, order id, subject and topic id.
 * Every String getter maps null to an empty string, so an unset field reads as "" rather than
 * null. topicId defaults to 0.
 */
package com.renletra.geekbuying.entities.request;

public class CreateTicketEntity {

    /**
     * captcha : str(验证码)
     * files : str(图片数据)
     * message : str(聊天内容)
     * orderId : str(订单号)
     * subject : str(主题)
     * topicId : int(话题id)
     */

    private String captcha;
    /**
     * A single String rather than a list, so all file data must fit in one value.
     */
    private String files;
    private String message;
    /**
     * A String here, while the checkout request classes keep orderId as an int.
     */
    private String orderId;
    private String subject;
    private int topicId;

    public String getCaptcha() {
        return captcha == null ? "" : captcha;
    }

    public String getFiles() {
        return files == null ? "" : files;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getOrderId() {
        return orderId == null ? "" : orderId;
    }

    public String getSubject() {
        return subject == null ? "" : subject;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }
}
