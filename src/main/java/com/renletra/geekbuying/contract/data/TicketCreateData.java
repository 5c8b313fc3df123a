/*
 * Gathers the fields of a new ticket form and flattens them into a string map through getParams.
 * String getters return "" for null, so every value in that map is non-null. helps, ticketOrders
 * and the file entity list are kept alongside but are not part of the map, which carries files
 * only as a single string. getFileEntities creates its list on demand, so callers can append
 * attachments without setting a list first.
 */
package com.renletra.geekbuying.contract.data;

import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.entities.response.TicketOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketCreateData {

    private String captcha;
    private List<FormFileEntity> fileEntities;
    private String files;
    private String helps;
    private String message;
    private String orderId;
    private String subject;
    private List<TicketOrder> ticketOrders;
    private String topicId;

    public String getCaptcha() {
        return captcha == null ? "" : captcha;
    }

    public List<FormFileEntity> getFileEntities() {
        // The new list is stored in the field, so items a caller adds to the returned list are
        // kept and seen by later calls.
        if (fileEntities == null) {
            fileEntities = new ArrayList<>();
        }
        return fileEntities;
    }

    public String getFiles() {
        return files == null ? "" : files;
    }

    public String getHelps() {
        return helps == null ? "" : helps;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getOrderId() {
        return orderId == null ? "" : orderId;
    }

    /**
     * Always six keys, each taken through its getter; with nothing set, subject, message, topicId,
     * files, captcha and orderId all map to "".
     */
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("subject", getSubject());
        map.put("message", getMessage());
        map.put("topicId", getTopicId());
        map.put("files", getFiles());
        map.put("captcha", getCaptcha());
        map.put("orderId", getOrderId());
        return map;
    }

    public String getSubject() {
        return subject == null ? "" : subject;
    }

    public List<TicketOrder> getTicketOrders() {
        return this.ticketOrders;
    }

    public String getTopicId() {
        return topicId == null ? "" : topicId;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setFileEntities(List<FormFileEntity> fileEntities) {
        this.fileEntities = fileEntities;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public void setHelps(String helps) {
        this.helps = helps;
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

    public void setTicketOrders(List<TicketOrder> ticketOrders) {
        this.ticketOrders = ticketOrders;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
