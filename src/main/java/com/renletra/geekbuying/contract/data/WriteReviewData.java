/*
 * Holds an order id, review entries and attached file entities for writing reviews; only the
 * review list is guarded against null.
 */
package com.renletra.geekbuying.contract.data;

import lib.base.common.util.CollectionUtils;

import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.entities.request.WriteReviewEntity;

import java.util.ArrayList;
import java.util.List;

public class WriteReviewData {
    private List<FormFileEntity> fileEntities;
    private List<WriteReviewEntity> list;
    private int orderId;

    public List<FormFileEntity> getFileEntities() {
        return this.fileEntities;
    }

    /**
     * Returns a fresh empty list when the stored one is null or empty. That list is not saved, so
     * items added to it are not kept in this object; store entries through setList instead.
     */
    public List<WriteReviewEntity> getList() {
        return CollectionUtils.isEmpty(this.list) ? new ArrayList<>() : this.list;
    }

    public int getOrderId() {
        return this.orderId;
    }

    public void setFileEntities(List<FormFileEntity> fileEntities) {
        this.fileEntities = fileEntities;
    }

    public void setList(List<WriteReviewEntity> list) {
        this.list = list;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
