/*
 * Holds one order as text fields, a group object and a goods list. The status, type, price and
 * time are all strings, so any comparison or arithmetic on them happens in the code that reads the
 * bean.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
    private String ordersettlementid;
    private String orderidshow;
    private String orderstatus;
    /**
     * Like ispick, this is a string rather than a boolean, and no value is checked or converted
     * here.
     */
    private String needidcard;
    private String price;
    private String time;
    private String ispick;
    private String ordertype;
    /**
     * Typed with a fully qualified name from the goods detail package, so no import is needed for
     * it.
     */
    private com.dorletec.goods.goodsdetails.model.bean.GroupBuyBean groupobj;
    /**
     * Each element is an OrderGoods; the getter returns the stored list itself, which is null
     * until set.
     */
    private List<OrderGoods> goods;

    public String getOrdersettlementid() {
        return ordersettlementid;
    }

    public void setOrdersettlementid(String ordersettlementid) {
        this.ordersettlementid = ordersettlementid;
    }

    public String getOrderidshow() {
        return orderidshow;
    }

    public void setOrderidshow(String orderidshow) {
        this.orderidshow = orderidshow;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getNeedidcard() {
        return needidcard;
    }

    public void setNeedidcard(String needidcard) {
        this.needidcard = needidcard;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIspick() {
        return ispick;
    }

    public void setIspick(String ispick) {
        this.ispick = ispick;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public com.dorletec.goods.goodsdetails.model.bean.GroupBuyBean getGroupobj() {
        return groupobj;
    }

    public void setGroupobj(com.dorletec.goods.goodsdetails.model.bean.GroupBuyBean groupobj) {
        this.groupobj = groupobj;
    }

    public List<OrderGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderGoods> goods) {
        this.goods = goods;
    }

}
