/*
 * Holds a checkout counter that covers one or more settlements. It is Serializable so it can be
 * passed in an Intent or Bundle, and its nested ListBean is Serializable as well, so the
 * settlement list is not the part that blocks serialization.
 */
package com.dorletec.ttmall.mall.shopping.bean;

import com.dorletec.common.bean.PayDetailItemBean;
import java.io.Serializable;
import java.util.List;

/**
 * The checkout counter of one settlement: its number, pay status, whether an ID card is needed, total, price lines and the settlement ids to pay.
 */
public class CheckOutBeanVer2 implements Serializable {
    /**
     * Stored as a string flag, not a boolean, so callers compare it by text.
     */
    private String needidcard;
    private String orderno;
    /**
     * Also a string, and compared by text rather than parsed.
     */
    private String paystatus;
    /**
     * The total as a string; it is not parsed here.
     */
    private String total;
    private List<PayDetailItemBean> detail;
    /**
     * One entry for each settlement to pay; each entry carries only that settlement's id.
     */
    private List<ListBean> list;

    public String getNeedidcard() {
        return needidcard;
    }

    public void setNeedidcard(String needidcard) {
        this.needidcard = needidcard;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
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

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A single settlement reference, holding just its id string.
     */
    public static class ListBean implements Serializable {
        private String ordersettlementid;

        public String getOrdersettlementid() {
            return ordersettlementid;
        }

        public void setOrdersettlementid(String ordersettlementid) {
            this.ordersettlementid = ordersettlementid;
        }
    }
}
