/*
 * Holds the paging state of the order list, the order being acted on and the order being cancelled
 * with its row position. getParams builds the paging request, and getIpayLinckParams builds a pay
 * request for the current order. Each value is read from whatever was last set, so callers set the
 * entity and state before asking for a payment request.
 */
package com.renletra.geekbuying.contract.data;

import com.renletra.geekbuying.entities.common.OrderListEntity;
import com.renletra.geekbuying.entities.request.AdyenCheckoutEntity;

import java.util.HashMap;
import java.util.Map;

public class OrderListData {

    /**
     * Cursor from the previous page; size defaults to 10 and order to 1.
     */
    private int lastVal;
    private int size  = 10;
    private int order = 1;
    /**
     * Used only as the payment method id in getIpayLinckParams; the list filter comes from type.
     */
    private int state;
    private int type;

    private OrderListEntity   entity;           // 当前操作订单
    private OrderListEntity   cancelOrder;      // 当前取消订单
    /**
     * Row index of cancelOrder in the list, kept so that row can be updated once the cancel call
     * returns.
     */
    private int   cancelPosition;  // 取消订单位置
    private boolean isLoadMore;                   // 是否启用更多

    public OrderListEntity getCancelOrder() {
        return cancelOrder;
    }

    public int getCancelPosition() {
        return cancelPosition;
    }

    public OrderListEntity getEntity() {
        return entity;
    }

    public AdyenCheckoutEntity getIpayLinckParams() {
        AdyenCheckoutEntity entity = new AdyenCheckoutEntity();
        // setEntity must have been called first; with no entity, getEntity() returns null and this
        // line throws a NullPointerException.
        entity.setOrderId(getEntity().getId());
        entity.setPaymentMethod(state);
        return entity;
    }

    public int getLastVal() {
        return lastVal;
    }

    public int getOrder() {
        return order;
    }

    /**
     * 获取分页参数
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("lastVal", String.valueOf(lastVal));
        params.put("size", String.valueOf(size));
        params.put("order", String.valueOf(order));
        // The "state" request key carries the type field, the list's order-status filter, not the
        // state field.
        params.put("state", String.valueOf(type));
        return params;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setCancelOrder(OrderListEntity cancelOrder) {
        this.cancelOrder = cancelOrder;
    }

    public void setCancelPosition(int cancelPosition) {
        this.cancelPosition = cancelPosition;
    }

    public void setEntity(OrderListEntity entity) {
        this.entity = entity;
    }

    public void setLastVal(int lastVal) {
        this.lastVal = lastVal;
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }
}
