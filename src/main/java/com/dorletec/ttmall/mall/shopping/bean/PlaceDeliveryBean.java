/*
 * Serializable data holder for one delivery group: an int id, several text fields, a list of
 * cuType strings and a list of ShoppingDataBean groups. It can be built empty and filled through
 * setters, or filled at once through the nine-argument constructor. Neither path checks or copies
 * its input, so the lists are shared with whoever passed them.
 */
package com.dorletec.ttmall.mall.shopping.bean;

import java.io.Serializable;
import java.util.List;

public class PlaceDeliveryBean implements Serializable {
    public PlaceDeliveryBean() {
    }

    /**
     * The parameter order differs from the field order below: cuType comes fourth and shoppingData
     * sixth. Swapping two of the same-typed String arguments still compiles, so check callers by
     * position.
     */
    public PlaceDeliveryBean(int id, String addressName, String freeNotice, List<String> cuType, String cuDesc, List<ShoppingDataBean> shoppingData, String smallTotal, String tariffPrice, String tariffInfo) {
        this.id = id;
        this.addressName = addressName;
        this.freeNotice = freeNotice;
        this.cuType = cuType;
        this.cuDesc = cuDesc;
        this.shoppingData = shoppingData;
        this.smallTotal = smallTotal;
        this.tariffPrice = tariffPrice;
        this.tariffInfo = tariffInfo;
    }

    /**
     * After the empty constructor, id is 0 and every String and List field is null.
     */
    private int id;
    private String addressName;
    private String freeNotice;
    private String cuDesc;
    /**
     * smallTotal, tariffPrice and tariffInfo are stored as strings, so a caller that does
     * arithmetic on them must parse them first.
     */
    private String smallTotal;
    private String tariffPrice;
    private String tariffInfo;
    private List<String> cuType;
    private List<ShoppingDataBean> shoppingData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getFreeNotice() {
        return freeNotice;
    }

    public void setFreeNotice(String freeNotice) {
        this.freeNotice = freeNotice;
    }

    public List<String> getCuType() {
        return cuType;
    }

    public void setCuType(List<String> cuType) {
        this.cuType = cuType;
    }

    public String getCuDesc() {
        return cuDesc;
    }

    public void setCuDesc(String cuDesc) {
        this.cuDesc = cuDesc;
    }

    public List<ShoppingDataBean> getShoppingData() {
        return shoppingData;
    }

    public void setShoppingData(List<ShoppingDataBean> shoppingData) {
        this.shoppingData = shoppingData;
    }

    public String getSmallTotal() {
        return smallTotal;
    }

    public void setSmallTotal(String smallTotal) {
        this.smallTotal = smallTotal;
    }

    public String getTariffPrice() {
        return tariffPrice;
    }

    public void setTariffPrice(String tariffPrice) {
        this.tariffPrice = tariffPrice;
    }

    public String getTariffInfo() {
        return tariffInfo;
    }

    public void setTariffInfo(String tariffInfo) {
        this.tariffInfo = tariffInfo;
    }

}
