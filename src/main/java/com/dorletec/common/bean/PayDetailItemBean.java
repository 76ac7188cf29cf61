/*
 * Holds one label and value string pair, and passes the two through a Parcel in a fixed order.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 确认订单的金额明细一行
 */
public class PayDetailItemBean implements Parcelable {
    private String label;
    /**
     * Text, not a number, so parse it before arithmetic.
     */
    private String value;

    public PayDetailItemBean() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Label first, then value, as writeToParcel writes them; swapping either side would swap the
     * two fields.
     */
    protected PayDetailItemBean(Parcel in) {
        this.label = in.readString();
        this.value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.value);
    }

    /**
     * Lets Android rebuild the bean from a Parcel, including inside typed lists.
     */
    public static final Creator<PayDetailItemBean> CREATOR = new Creator<PayDetailItemBean>() {
        @Override
        public PayDetailItemBean createFromParcel(Parcel source) {
            return new PayDetailItemBean(source);
        }

        @Override
        public PayDetailItemBean[] newArray(int size) {
            return new PayDetailItemBean[size];
        }
    };
}
