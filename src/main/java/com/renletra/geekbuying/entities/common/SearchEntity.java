/*
 * Holds one search word; getSearchWord returns "" rather than null.
 */
package com.renletra.geekbuying.entities.common;

public class SearchEntity {
  private String searchWord;

  public String getSearchWord() {
    return searchWord == null ? "" : searchWord;
  }

  public void setSearchWord(String searchWord) {
    this.searchWord = searchWord;
  }
}
