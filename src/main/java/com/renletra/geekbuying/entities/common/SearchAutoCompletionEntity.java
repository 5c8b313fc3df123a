/*
 * One autocomplete suggestion: a word, read back as "" when null, and a product quantity.
 */
package com.renletra.geekbuying.entities.common;

public class SearchAutoCompletionEntity {
  private int productQty;
  private String word;

  public int getProductQty() {
    return productQty;
  }

  public String getWord() {
    return word == null ? "" : word;
  }

  public void setProductQty(int productQty) {
    this.productQty = productQty;
  }

  public void setWord(String word) {
    this.word = word;
  }
}
