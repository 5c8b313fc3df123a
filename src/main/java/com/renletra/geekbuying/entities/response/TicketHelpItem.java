package com.renletra.geekbuying.entities.response;

/**
 * Holds one ticket help choice with an id, a name and a selection flag, where a null id or name
 * reads back as an empty string.
 */
public class TicketHelpItem {

    private String id;
    private String name;
    /**
     * Defaults to false until setSelect is called.
     */
    private boolean isSelect;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
