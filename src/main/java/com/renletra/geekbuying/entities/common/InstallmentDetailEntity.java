/*
 * Holds one block of installment payment details: caption, sub-caption and description texts, a
 * logo URI and a list of InstallmentsEntity rows, one per plan. It is Serializable, so
 * InstallmentsEntity, whose objects the list holds, has to stay Serializable as well.
 */
package com.renletra.geekbuying.entities.common;

import java.io.Serializable;
import java.util.List;

public class InstallmentDetailEntity implements Serializable {
  private String caption;
  private String description;
  private List<InstallmentsEntity> installments;
  private String paymentLogoUri;
  private String subCaption;

  public String getCaption() {
    return caption;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Returns the stored list itself, with no copy and no null check, so callers may get null when
   * setInstallments was never called.
   */
  public List<InstallmentsEntity> getInstallments() {
    return installments;
  }

  public String getPaymentLogoUri() {
    return paymentLogoUri;
  }

  public String getSubCaption() {
    return subCaption;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setInstallments(List<InstallmentsEntity> installments) {
    this.installments = installments;
  }

  public void setPaymentLogoUri(String paymentLogoUri) {
    this.paymentLogoUri = paymentLogoUri;
  }

  public void setSubCaption(String subCaption) {
    this.subCaption = subCaption;
  }
}
