/*
 * Holds one order of a split checkout, Serializable so it can be put in an Intent or Bundle;
 * MultiOrderAdapter reads its name, total, status and id.
 */
package com.dorletec.ttmall.mall.shopping.bean;

import com.dorletec.common.bean.PayDetailItemBean;
import java.io.Serializable;
import java.util.List;

/**
 * One order at the checkout counter: its id, name, status ("20" paid) and total, with its price lines.
 */
public class CheckOutBean2 implements Serializable {
    /**
     * Passed to the pay tasks as the order to pay.
     */
    private String orderid;
    /**
     * Kept as a string and compared by text; MultiOrderAdapter treats only "20" as paid.
     */
    private String orderstatus;
    private String ordername;
    /**
     * A string shown after the currency sign as it is, never parsed as a number.
     */
    private String total;
    private List<PayDetailItemBean> detail;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getOrdername() {
        return ordername;
    }

    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<PayDetailItemBean> getDetail() {
        return detail;
    }

    public void setDetail(List<PayDetailItemBean> detail) {
        this.detail = detail;
    }
}
