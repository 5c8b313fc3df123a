/*
 * One search tag: a word, a link URL, a redirect type and a highlight flag, with both String
 * getters returning "" for null.
 */
package com.renletra.geekbuying.entities.common;

public class SearchTagEntity {
  private boolean highlight;
  private String linkUrl;
  private int redirectType;
  private String word;

  public String getLinkUrl() {
    return linkUrl == null ? "" : linkUrl;
  }

  /**
   * Plain int with default 0; its values are not named in this class.
   */
  public int getRedirectType() {
    return redirectType;
  }

  public String getWord() {
    return word == null ? "" : word;
  }

  public boolean isHighlight() {
    return highlight;
  }

  public void setHighlight(boolean highlight) {
    this.highlight = highlight;
  }

  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  public void setRedirectType(int redirectType) {
    this.redirectType = redirectType;
  }

  public void setWord(String word) {
    this.word = word;
  }
}
