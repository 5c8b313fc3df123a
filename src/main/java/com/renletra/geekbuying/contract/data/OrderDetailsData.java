/*
 * Holds one order's details, its id and the chosen payment method id (state), plus any 3D payment
 * info. getIpayLinckParams builds a checkout request from the id and state alone.
 */
package com.renletra.geekbuying.contract.data;

import com.renletra.geekbuying.entities.request.AdyenCheckoutEntity;
import com.renletra.geekbuying.entities.response.Order3DDetailsEntity;
import com.renletra.geekbuying.entities.response.OrderDetailsEntity;

public class OrderDetailsData {
    private int orderId;
    private OrderDetailsEntity entity;
    private int state;      // 支付方式Id
    private Order3DDetailsEntity payOrderInfo;

    public OrderDetailsEntity getEntity() {
        return entity;
    }

    public AdyenCheckoutEntity getIpayLinckParams() {
        // Uses the orderId field, not the id inside entity, so setOrderId must run before this.
        // state is passed as the payment method.
        AdyenCheckoutEntity entity = new AdyenCheckoutEntity();
        entity.setOrderId(orderId);
        entity.setPaymentMethod(state);
        return entity;
    }

    public int getOrderId() {
        return orderId;
    }

    public Order3DDetailsEntity getPayOrderInfo() {
        return payOrderInfo;
    }

    public int getState() {
        return state;
    }

    public void setEntity(OrderDetailsEntity entity) {
        this.entity = entity;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPayOrderInfo(Order3DDetailsEntity payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
    }

    public void setState(int state) {
        this.state = state;
    }
}
