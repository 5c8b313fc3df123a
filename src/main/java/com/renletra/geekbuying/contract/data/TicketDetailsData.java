/*
 * Holds a ticket's subject, message, number and files string, and turns them into a four-entry map
 * with "" for any null value. The file entity list is created on first read and stored, so callers
 * can add to it; it is not part of the map.
 */
package com.renletra.geekbuying.contract.data;

import com.renletra.geekbuying.entities.request.FormFileEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketDetailsData {

    private List<FormFileEntity> fileEntities;
    private String files;
    private String message;
    private String number;
    private String subject;

    public List<FormFileEntity> getFileEntities() {
        // Created once and kept, so additions made through the returned list persist across calls.
        if (fileEntities == null) {
            fileEntities = new ArrayList<>();
        }
        return fileEntities;
    }

    public String getFiles() {
        return files == null ? "" : files;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getNumber() {
        return number == null ? "" : number;
    }

    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("subject", getSubject());
        map.put("message", getMessage());
        map.put("number", getNumber());
        map.put("files", getFiles());
        return map;
    }

    public String getSubject() {
        return subject == null ? "" : subject;
    }

    public void setFileEntities(List<FormFileEntity> fileEntities) {
        this.fileEntities = fileEntities;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
