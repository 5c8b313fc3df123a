/*
 * Purchase record for one product: its long id, an order count and a hasBuyOnceToUse flag; all
 * fields are primitives, so unset values read as 0 or false.
 */
package com.renletra.geekbuying.entities.common;

public class PurchaseRecordEntity {
  private int orderCount;
  private long productId;
  private boolean hasBuyOnceToUse;

  public int getOrderCount() {
    return orderCount;
  }

  public long getProductId() {
    return productId;
  }

  public boolean isHasBuyOnceToUse() {
    return hasBuyOnceToUse;
  }

  public void setHasBuyOnceToUse(boolean hasBuyOnceToUse) {
    this.hasBuyOnceToUse = hasBuyOnceToUse;
  }

  public void setOrderCount(int orderCount) {
    this.orderCount = orderCount;
  }

  public void setProductId(long productId) {
    this.productId = productId;
  }
}
