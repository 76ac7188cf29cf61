/*
 * One commission-order list entry with four string fields (order id, amount, status, date), made
 * Parcelable. The protected Parcel constructor, which CREATOR uses, and writeToParcel use the same
 * field order. No setters exist, so the values come only from that constructor or from whatever
 * fills the fields directly.
 */
package com.dorletec.main.user.commission.commissionorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 返佣订单列表的一项
 */
public class CommissionOrderItemBean implements Parcelable {
    private String orderid;
    private String money;
    private String status;
    private String date;

    public CommissionOrderItemBean() {
    }

    /**
     * Reads orderid, money, status, date. This must stay in step with writeToParcel, or the amount
     * and status would be swapped.
     */
    protected CommissionOrderItemBean(Parcel in) {
        orderid = in.readString();
        money = in.readString();
        status = in.readString();
        date = in.readString();
    }

    /**
     * Used by Parcel and Bundle code to rebuild single entries and typed arrays of them.
     */
    public static final Creator<CommissionOrderItemBean> CREATOR = new Creator<CommissionOrderItemBean>() {
        @Override
        public CommissionOrderItemBean createFromParcel(Parcel in) {
            return new CommissionOrderItemBean(in);
        }

        @Override
        public CommissionOrderItemBean[] newArray(int size) {
            return new CommissionOrderItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderid);
        dest.writeString(money);
        dest.writeString(status);
        dest.writeString(date);
    }

    public String getOrderid() {
        return orderid;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}
