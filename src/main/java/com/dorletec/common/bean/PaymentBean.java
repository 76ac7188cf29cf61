/*
 * Holds one label and value string pair and passes it through a Parcel; its fields match
 * PayDetailItemBean's, but it is a separate type.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单的支付明细一行
 */
public class PaymentBean implements Parcelable {
    private String label;
    /**
     * Text, not a number.
     */
    private String value;

    public PaymentBean() {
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
     * Reads label and then value, the order writeToParcel uses.
     */
    protected PaymentBean(Parcel in) {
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
        // Null values are written too, and they are read back as null.
        dest.writeString(this.value);
    }

    public static final Creator<PaymentBean> CREATOR = new Creator<PaymentBean>() {
        @Override
        public PaymentBean createFromParcel(Parcel source) {
            return new PaymentBean(source);
        }

        @Override
        public PaymentBean[] newArray(int size) {
            return new PaymentBean[size];
        }
    };
}
