/*
 * Holds a message summary: counts for four message kinds (order shipping, promo notices, system
 * and ticket) and a MessagesListEntity of leading messages. The counts are primitive ints that
 * read 0 when unset, while getTopNMessages returns null until it is set, so callers should check
 * it before use. Summing the four count getters gives the count across all kinds, for example 2 +
 * 0 + 1 + 3 = 6.
 */
package com.renletra.geekbuying.entities.response;

public class MessageResEntity {

    private int orderShippingCount;
    private int promoNoticesCount;
    private int systemMessageCount;
    private int ticketMessageCount;
    private MessagesListEntity topNMessages;

    public int getOrderShippingCount() {
        return orderShippingCount;
    }

    public int getPromoNoticesCount() {
        return promoNoticesCount;
    }

    public int getSystemMessageCount() {
        return systemMessageCount;
    }

    public int getTicketMessageCount() {
        return ticketMessageCount;
    }

    public MessagesListEntity getTopNMessages() {
        return topNMessages;
    }

    public void setOrderShippingCount(int orderShippingCount) {
        this.orderShippingCount = orderShippingCount;
    }

    public void setPromoNoticesCount(int promoNoticesCount) {
        this.promoNoticesCount = promoNoticesCount;
    }

    public void setSystemMessageCount(int systemMessageCount) {
        this.systemMessageCount = systemMessageCount;
    }

    public void setTicketMessageCount(int ticketMessageCount) {
        this.ticketMessageCount = ticketMessageCount;
    }

    public void setTopNMessages(MessagesListEntity topNMessages) {
        this.topNMessages = topNMessages;
    }
}
