/*
 * Holds one extra service: a long id, a double price and its info text. getServiceInfo returns ""
 * when the text is null.
 */
package com.renletra.geekbuying.entities.common;

public class ExtraServiceEntity {
    /**
     * Primitive fields cannot be null, so a missing price or id reads as 0.
     */
    private double price;
    private long serviceId;
    private String serviceInfo;

    public long getServiceId() {
        return this.serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getServiceInfo() {
        return this.serviceInfo == null ? "" : this.serviceInfo;
    }

    public void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
}
