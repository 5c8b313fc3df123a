/*
 * One ordered goods line: title, info, image, currency, and unit and total price as Strings, plus
 * a quantity and a long order id. Every String getter returns "" in place of null, so callers get
 * no null from them, while num and orderId default to 0.
 */
package com.renletra.geekbuying.entities.common;

public class OrderEntity {
  private String allPrice;
  private String currency;
  private String goodsInfo;
  private String goodsTitle;
  private String imgUrl;
  private int num;
  private long orderId;
  private String unitPrice;

  /**
   * allPrice is stored apart from unitPrice and num, and no getter multiplies them, so a caller
   * that changes num must also set allPrice.
   */
  public String getAllPrice() {
    return allPrice == null ? "" : allPrice;
  }

  public String getCurrency() {
    return currency == null ? "" : currency;
  }

  public String getGoodsInfo() {
    return goodsInfo == null ? "" : goodsInfo;
  }

  public String getGoodsTitle() {
    return goodsTitle == null ? "" : goodsTitle;
  }

  public String getImgUrl() {
    return imgUrl == null ? "" : imgUrl;
  }

  public int getNum() {
    return num;
  }

  public long getOrderId() {
    return orderId;
  }

  public String getUnitPrice() {
    return unitPrice == null ? "" : unitPrice;
  }

  public void setAllPrice(String allPrice) {
    this.allPrice = allPrice;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setGoodsInfo(String goodsInfo) {
    this.goodsInfo = goodsInfo;
  }

  public void setGoodsTitle(String goodsTitle) {
    this.goodsTitle = goodsTitle;
  }

  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public void setOrderId(long orderId) {
    this.orderId = orderId;
  }

  public void setUnitPrice(String unitPrice) {
    this.unitPrice = unitPrice;
  }
}
