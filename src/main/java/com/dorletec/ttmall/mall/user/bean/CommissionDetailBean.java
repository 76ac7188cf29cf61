package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class CommissionDetailBean implements Serializable {
    private String buyer;
    private String c_order_date;
    private String f_order_date;
    private String order_money;
    private String order_status;
    private String orderid;
    private String products_money;
    private String remark;
    private String return_date;
    private String return_money;
    private String status;
    private String type;
    private List<com.dorletec.common.bean.PaymentBean> payment;

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public String getC_order_date() {
        return c_order_date;
    }

    public void setC_order_date(String c_order_date) {
        this.c_order_date = c_order_date;
    }

    public String getF_order_date() {
        return f_order_date;
    }

    public void setF_order_date(String f_order_date) {
        this.f_order_date = f_order_date;
    }

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProducts_money() {
        return products_money;
    }

    public void setProducts_money(String products_money) {
        this.products_money = products_money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReturn_date() {
        return return_date;
    }

    public void setReturn_date(String return_date) {
        this.return_date = return_date;
    }

    public String getReturn_money() {
        return return_money;
    }

    public void setReturn_money(String return_money) {
        this.return_money = return_money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<com.dorletec.common.bean.PaymentBean> getPayment() {
        return payment;
    }

    public void setPayment(List<com.dorletec.common.bean.PaymentBean> payment) {
        this.payment = payment;
    }

}
