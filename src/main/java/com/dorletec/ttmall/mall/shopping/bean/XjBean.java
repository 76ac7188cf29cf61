/*
 * Serializable pair of sum and tariff strings, both set by the constructor. showType is not a
 * constructor argument and stays 0 until setShowType is called.
 */
package com.dorletec.ttmall.mall.shopping.bean;

import java.io.Serializable;


public class XjBean implements Serializable {

  private static final long serialVersionUID = 324843275691093540L;
  private String sum;
  private String tariff;
  private int showType;


  public XjBean(String sum, String tariff) {
    this.sum = sum;
    this.tariff = tariff;
  }

  public int getShowType() {
    return showType;
  }

  public void setShowType(int showType) {
    this.showType = showType;
  }

  public String getSum() {
    return sum;
  }

  public void setSum(String sum) {
    this.sum = sum;
  }

  public String getTariff() {
    return tariff;
  }

  public void setTariff(String tariff) {
    this.tariff = tariff;
  }
}
