/*
 * Language option for an indexed list, holding a culture code, a name, a native name and a flag
 * for pinning it to the top; the three String getters turn null into "".
 */
package com.renletra.geekbuying.entities.common;

import com.renletra.geekbuying.widget.indexview.bean.IndexableEntity;

/**
 * A language option; getTarget is the override of IndexableEntity and supplies the name.
 */
public class LanguageEntity extends IndexableEntity {
  private String culture;
  private String name;
  private String nativeName;
  private boolean isTop;

  public String getCulture() {
    return culture == null ? "" : culture;
  }

  public String getName() {
    return name == null ? "" : name;
  }

  public String getNativeName() {
    return nativeName == null ? "" : nativeName;
  }

  /**
   * Unlike getName, this returns the raw field, so it yields null when no name was set.
   */
  @Override public String getTarget() {
    return name;
  }

  public boolean isTop() {
    return isTop;
  }

  public void setCulture(String culture) {
    this.culture = culture;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNativeName(String nativeName) {
    this.nativeName = nativeName;
  }

  public void setTop(boolean top) {
    isTop = top;
  }
}
