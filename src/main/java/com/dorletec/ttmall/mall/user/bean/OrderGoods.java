/*
 * Serializable holder for one goods line of an order: identifiers, a type, several short-named
 * strings, freight, a comment status, and two OrderGoodsStatus objects, refundamount and
 * refundgoods. Every value is a String except isSelect and the two status objects, and none is
 * parsed or validated. isSelect starts false and changes only through setSelect.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

public class OrderGoods implements Serializable {
    private static final long serialVersionUID = -3165064334985584232L;
    private String entryid;
    private String type;
    private String itemid;
    private String gifo;
    /**
     * Auto-unboxed from Boolean.FALSE, so a new instance starts unselected; isSelect and setSelect
     * expose it as a JavaBeans boolean property named select.
     */
    private boolean isSelect = Boolean.FALSE;

    /**
     * gid, gn, gp, n and gpurl are stored as plain strings; none is parsed here, so any numeric
     * use needs conversion by the caller.
     */
    private String gid;
    private String gn;
    private String gp;
    private String n;
    private String gpurl;
    private String yf;
    private String commentstatus;

    /**
     * Either refund field may be null on its own; nothing here creates a default OrderGoodsStatus.
     */
    private OrderGoodsStatus refundamount;
    private OrderGoodsStatus refundgoods;

    public String getEntryid() {
        return entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getGifo() {
        return gifo;
    }

    public void setGifo(String gifo) {
        this.gifo = gifo;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    public String getGp() {
        return gp;
    }

    public void setGp(String gp) {
        this.gp = gp;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getGpurl() {
        return gpurl;
    }

    public void setGpurl(String gpurl) {
        this.gpurl = gpurl;
    }

    public String getYf() {
        return yf;
    }

    public void setYf(String yf) {
        this.yf = yf;
    }

    public String getCommentstatus() {
        return commentstatus;
    }

    public void setCommentstatus(String commentstatus) {
        this.commentstatus = commentstatus;
    }

    public OrderGoodsStatus getRefundamount() {
        return refundamount;
    }

    public void setRefundamount(OrderGoodsStatus refundamount) {
        this.refundamount = refundamount;
    }

    public OrderGoodsStatus getRefundgoods() {
        return refundgoods;
    }

    public void setRefundgoods(OrderGoodsStatus refundgoods) {
        this.refundgoods = refundgoods;
    }
}
