/*
 * Holds one goods entry of an order: string fields plus a refund amount object and a refund goods
 * object, copied through an Android Parcel so the entry can travel inside OrderListItemBean. The
 * private Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 * CREATOR is the entry point that the framework and the enclosing goods list use to rebuild
 * instances.
 */
package com.dorletec.order.orderlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.RefundAmountBean;
import com.dorletec.common.bean.RefundGoodsBean;

public class OrderGoodsItemBean implements Parcelable {
    private String commentstatus; //评价状态
    private String entryid;
    private String gid; //商品ID
    private String gifo; //商品描述
    private String gn; //商品名称
    private String gp; //商品单价
    private String gpurl; //商品图片
    private String itemid;
    private String n;
    /**
     * A nested Parcelable that may be null; writeParcelable records a null and readParcelable
     * returns it as null.
     */
    private RefundAmountBean refundamount;
    private RefundGoodsBean refundgoods;
    private String type; //商品type

    public String getCommentstatus() {
        return commentstatus;
    }

    public void setCommentstatus(String commentstatus) {
        this.commentstatus = commentstatus;
    }

    public String getEntryid() {
        return entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGifo() {
        return gifo;
    }

    public void setGifo(String gifo) {
        this.gifo = gifo;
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

    public String getGpurl() {
        return gpurl;
    }

    public void setGpurl(String gpurl) {
        this.gpurl = gpurl;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public RefundAmountBean getRefundamount() {
        return refundamount;
    }

    public void setRefundamount(RefundAmountBean refundamount) {
        this.refundamount = refundamount;
    }

    public RefundGoodsBean getRefundgoods() {
        return refundgoods;
    }

    public void setRefundgoods(RefundGoodsBean refundgoods) {
        this.refundgoods = refundgoods;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Leaves every field null until a setter fills it.
     */
    public OrderGoodsItemBean() {
    }

    /**
     * Reads in the same order writeToParcel writes; adding, removing or reordering a field on one
     * side only shifts every later value into the wrong field. Each nested bean is read with its
     * own class's loader so that its CREATOR can be found.
     */
    private OrderGoodsItemBean(Parcel in) {
        this.commentstatus = in.readString();
        this.entryid = in.readString();
        this.gid = in.readString();
        this.gifo = in.readString();
        this.gn = in.readString();
        this.gp = in.readString();
        this.gpurl = in.readString();
        this.itemid = in.readString();
        this.n = in.readString();
        this.refundamount = in.readParcelable(RefundAmountBean.class.getClassLoader());
        this.refundgoods = in.readParcelable(RefundGoodsBean.class.getClassLoader());
        this.type = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are among the parceled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentstatus);
        dest.writeString(this.entryid);
        dest.writeString(this.gid);
        dest.writeString(this.gifo);
        dest.writeString(this.gn);
        dest.writeString(this.gp);
        dest.writeString(this.gpurl);
        dest.writeString(this.itemid);
        dest.writeString(this.n);
        // writeParcelable also writes the class name, which the matching readParcelable uses to
        // find the CREATOR.
        dest.writeParcelable(this.refundamount, flags);
        dest.writeParcelable(this.refundgoods, flags);
        dest.writeString(this.type);
    }

    /**
     * Required by Parcelable; OrderListItemBean passes it to createTypedArrayList to rebuild its
     * goods list.
     */
    public static final Creator<OrderGoodsItemBean> CREATOR = new Creator<OrderGoodsItemBean>() {
        @Override
        public OrderGoodsItemBean createFromParcel(Parcel source) {
            return new OrderGoodsItemBean(source);
        }

        @Override
        public OrderGoodsItemBean[] newArray(int size) {
            return new OrderGoodsItemBean[size];
        }
    };
}
