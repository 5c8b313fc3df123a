/*
 * Holds shipping details for a shipment: the shipping date, shipping method, tracking number and
 * tracking site, all kept as strings. Each getter returns an empty string when the field is null,
 * so the text can be shown directly. The date is never parsed or validated here.
 */
package com.renletra.geekbuying.entities.response;

public class LogisticsInfo {

    private String shippingDate;
    private String shippingMethod;
    private String trackIngNumber;
    private String trackSite;

    public String getShippingDate() {
        return shippingDate == null ? "" : shippingDate;
    }

    public String getShippingMethod() {
        return shippingMethod == null ? "" : shippingMethod;
    }

    public String getTrackIngNumber() {
        return trackIngNumber == null ? "" : trackIngNumber;
    }

    public String getTrackSite() {
        return trackSite == null ? "" : trackSite;
    }

    public void setShippingDate(String shippingDate) {
        this.shippingDate = shippingDate;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public void setTrackIngNumber(String trackIngNumber) {
        this.trackIngNumber = trackIngNumber;
    }

    public void setTrackSite(String trackSite) {
        this.trackSite = trackSite;
    }
}
