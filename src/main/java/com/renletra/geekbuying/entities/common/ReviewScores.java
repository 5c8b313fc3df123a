/*
 * Review statistics for display: total, with-picture and with-video counts plus an average star
 * rating, held as a plain bean with no checks.
 */
package com.renletra.geekbuying.entities.common;

public class ReviewScores {
  /**
   * 全部评论条数
   */
  private int totalQty;
  /**
   * 带图片评论条数
   */
  private int withPictureQty;
  /**
   * 带视频评论条数
   */
  private int withVideoQty;
  /**
   * 平均评分
   */
  private float starRateAvg;


  /**
   * Returned as stored; no range check or rounding is applied, so callers format it themselves.
   */
  public float getStarRateAvg() {
    return starRateAvg;
  }

  public int getTotalQty() {
    return totalQty;
  }

  public int getWithPictureQty() {
    return withPictureQty;
  }

  public int getWithVideoQty() {
    return withVideoQty;
  }

  public void setStarRateAvg(float starRateAvg) {
    this.starRateAvg = starRateAvg;
  }

  public void setTotalQty(int totalQty) {
    this.totalQty = totalQty;
  }

  public void setWithPictureQty(int withPictureQty) {
    this.withPictureQty = withPictureQty;
  }

  public void setWithVideoQty(int withVideoQty) {
    this.withVideoQty = withVideoQty;
  }
}
