/*
 * Carries six string values that come with an order list inside OrderListBean, and parcels them in
 * declaration order. The private Parcel constructor and writeToParcel must stay in step field for
 * field, because the strings are read by position with no names attached.
 */
package com.dorletec.order.orderlist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的订单模型
 */
public class OrderListInfoBean implements Parcelable {
    private String allorder;
    private String h5infourl;
    private String unpaidorder;
    private String waitgrouporder;
    private String waitreceiveorder;
    private String waitsendorder;

    public String getAllorder() {
        return allorder;
    }

    public void setAllorder(String allorder) {
        this.allorder = allorder;
    }

    public String getH5infourl() {
        return h5infourl;
    }

    public void setH5infourl(String h5infourl) {
        this.h5infourl = h5infourl;
    }

    public String getUnpaidorder() {
        return unpaidorder;
    }

    public void setUnpaidorder(String unpaidorder) {
        this.unpaidorder = unpaidorder;
    }

    public String getWaitgrouporder() {
        return waitgrouporder;
    }

    public void setWaitgrouporder(String waitgrouporder) {
        this.waitgrouporder = waitgrouporder;
    }

    public String getWaitreceiveorder() {
        return waitreceiveorder;
    }

    public void setWaitreceiveorder(String waitreceiveorder) {
        this.waitreceiveorder = waitreceiveorder;
    }

    public String getWaitsendorder() {
        return waitsendorder;
    }

    public void setWaitsendorder(String waitsendorder) {
        this.waitsendorder = waitsendorder;
    }

    /**
     * Fields stay null until set; writeString and readString carry a null through unchanged.
     */
    public OrderListInfoBean() {
    }

    /**
     * Example: unpaidorder is written third and read third; moving either line on one side only
     * puts that value into a different field.
     */
    private OrderListInfoBean(Parcel in) {
        this.allorder = in.readString();
        this.h5infourl = in.readString();
        this.unpaidorder = in.readString();
        this.waitgrouporder = in.readString();
        this.waitreceiveorder = in.readString();
        this.waitsendorder = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.allorder);
        dest.writeString(this.h5infourl);
        dest.writeString(this.unpaidorder);
        dest.writeString(this.waitgrouporder);
        dest.writeString(this.waitreceiveorder);
        dest.writeString(this.waitsendorder);
    }

    /**
     * Found by the readParcelable call in OrderListBean, which uses the class name written with
     * the object.
     */
    public static final Creator<OrderListInfoBean> CREATOR = new Creator<OrderListInfoBean>() {
        @Override
        public OrderListInfoBean createFromParcel(Parcel source) {
            return new OrderListInfoBean(source);
        }

        @Override
        public OrderListInfoBean[] newArray(int size) {
            return new OrderListInfoBean[size];
        }
    };
}
