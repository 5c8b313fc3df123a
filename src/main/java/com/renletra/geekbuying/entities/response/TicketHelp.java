/*
 * Groups a titled, typed list of ticket help items. The string getters turn a null field into an
 * empty string, while the item list is returned as stored and may be null.
 */
package com.renletra.geekbuying.entities.response;

import java.util.List;

public class TicketHelp {

    private String title;
    private String type;
    private List<TicketHelpItem> items;

    public List<TicketHelpItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setItems(List<TicketHelpItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
