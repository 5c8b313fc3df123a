/*
 * Holds a state's abbreviation, English name and local name, each read back as "" when unset, plus
 * an items link to another AddressStateEntity.
 */
package com.renletra.geekbuying.entities.response;

public class AddressStateEntity {

    private String abbreviation;
    private String englishName;
    /**
     * A single nested instance of the same type, not a list; getItems returns it unguarded, so it
     * may be null.
     */
    private AddressStateEntity items;
    private String localName;

    public String getAbbreviation() {
        return abbreviation == null ? "" : abbreviation;
    }

    public String getEnglishName() {
        return englishName == null ? "" : englishName;
    }

    public AddressStateEntity getItems() {
        return items;
    }

    public String getLocalName() {
        return localName == null ? "" : localName;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setItems(AddressStateEntity items) {
        this.items = items;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }
}
