/*
 * One media item: an image URL, a video play URL and an int type, with both URL getters returning
 * "" instead of null.
 */
package com.renletra.geekbuying.entities.common;

public class MediaEntity {
  private String imgUrl;
  private int type;

  public String getImgUrl() {
    return imgUrl == null ? "" : imgUrl;
  }

  /**
   * No meaning of the values is fixed here, and it reads 0 when never set.
   */
  public int getType() {
    return type;
  }

  private String videoPlayUrl;

  public String getVideoPlayUrl() {
    return videoPlayUrl == null ? "" : videoPlayUrl;
  }

  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setVideoPlayUrl(String videoPlayUrl) {
    this.videoPlayUrl = videoPlayUrl;
  }
}
