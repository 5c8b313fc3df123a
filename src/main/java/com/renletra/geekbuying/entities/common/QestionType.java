/*
 * Read-only question type: an int id and a name, with no setters.
 */
package com.renletra.geekbuying.entities.common;

public class QestionType {

  private int id;
  private String name;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
