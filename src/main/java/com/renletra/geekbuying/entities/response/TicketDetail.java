/*
 * Holds one ticket message: its type, body, time and attached files.
 */
package com.renletra.geekbuying.entities.response;

import java.util.List;

/**
 * A message of a ticket (type "M" from the user).
 */
public class TicketDetail {
    private String type;
    private String body;
    private String createTime;
    private List<String> files;

    /**
     * Compare it to "M" with equals; a missing type reads as empty and so never matches.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public String getBody() {
        return body == null ? "" : body;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    /**
     * Can be null when the message has no files.
     */
    public List<String> getFiles() {
        return files;
    }
}
