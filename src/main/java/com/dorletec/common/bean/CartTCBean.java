/*
 * Holds one combinable set listed in a cart group as four strings. It parcels them in the order
 * count, entryid, label, sum, and the private constructor reads them back in that order.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 购物车中可组合套装列表
 */

public class CartTCBean implements Parcelable {

    private String count;
    private String entryid;
    private String label;
    private String sum;

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public CartTCBean() {
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getEntryid() {
        return entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    // Parcelable 必须实现的方法
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor's reads. Because all four values are strings, a
        // reorder would not fail; it would silently swap field values.
        dest.writeString(this.count);
        dest.writeString(this.entryid);
        dest.writeString(this.label);
        dest.writeString(this.sum);
    }

    private CartTCBean(Parcel in) {
        this.count = in.readString();
        this.entryid = in.readString();
        this.label = in.readString();
        this.sum = in.readString();
    }

    /**
     * Found by name by Android, and used by CartGroupBean to rebuild its tc list.
     */
    public static final Parcelable.Creator<CartTCBean> CREATOR = new Parcelable.Creator<CartTCBean>() {
        @Override
        public CartTCBean createFromParcel(Parcel source) {
            return new CartTCBean(source);
        }

        @Override
        public CartTCBean[] newArray(int size) {
            return new CartTCBean[size];
        }
    };
}
