/*
 * Wraps a single ordersettlementid string, used for the order entries in group info, with Parcel
 * support for writing it and rebuilding it.
 */
package com.dorletec.goods.gbdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderIdBean implements Parcelable {

    private String ordersettlementid;

    public OrderIdBean() {}

    /**
     * The single string is read back exactly as writeToParcel wrote it; any new field must be
     * added to both methods in the same order.
     */
    private OrderIdBean(Parcel in) {
        ordersettlementid = in.readString();
    }

    public static final Creator<OrderIdBean> CREATOR = new Creator<OrderIdBean>() {
        @Override
        public OrderIdBean createFromParcel(Parcel in) {
            return new OrderIdBean(in);
        }

        @Override
        public OrderIdBean[] newArray(int size) {
            return new OrderIdBean[size];
        }
    };

    public String getOrdersettlementid() {
        return ordersettlementid;
    }

    public void setOrdersettlementid(String ordersettlementid) {
        this.ordersettlementid = ordersettlementid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ordersettlementid);
    }
}
