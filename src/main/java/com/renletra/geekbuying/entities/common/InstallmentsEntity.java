/*
 * Holds one installment plan row with every amount kept as a String, so any arithmetic on charges,
 * monthly or total needs parsing by the caller.
 */
package com.renletra.geekbuying.entities.common;

import java.io.Serializable;

/**
 * Has to remain Serializable because InstallmentDetailEntity serializes lists of it.
 */
public class InstallmentsEntity implements Serializable {
  private String charges;
  private String monthly;
  private String nper;
  private String total;

  public String getCharges() {
    return charges;
  }

  public String getMonthly() {
    return monthly;
  }

  public String getNper() {
    return nper;
  }

  public String getTotal() {
    return total;
  }

  public void setCharges(String charges) {
    this.charges = charges;
  }

  public void setMonthly(String monthly) {
    this.monthly = monthly;
  }

  public void setNper(String nper) {
    this.nper = nper;
  }

  public void setTotal(String total) {
    this.total = total;
  }
}
