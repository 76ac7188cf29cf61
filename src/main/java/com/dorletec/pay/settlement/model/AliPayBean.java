/*
 * Carries the Alipay payment fields as plain strings: body, gateway URL, order payment id, price,
 * signature and subject. It is the result type of AliPayInfoRequest. As a Parcelable, it can pass
 * between Android components. The private Parcel constructor reads the six strings in exactly the
 * order writeToParcel writes them, and CREATOR gives the framework access to that constructor.
 */
package com.dorletec.pay.settlement.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AliPayBean implements Parcelable {

    private String body;
    private String gatewayurl;
    private String orderpayid;
    private String price;
    private String sign;
    private String subject;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getGatewayurl() {
        return gatewayurl;
    }

    public void setGatewayurl(String gatewayurl) {
        this.gatewayurl = gatewayurl;
    }

    public String getOrderpayid() {
        return orderpayid;
    }

    public void setOrderpayid(String orderpayid) {
        this.orderpayid = orderpayid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public AliPayBean() {

    }

    /**
     * Reads by position, so the sequence must match writeToParcel one field at a time. For
     * example, reading sign before price here would put the signature into price and the price
     * into sign.
     */
    private AliPayBean(Parcel in) {
        body = in.readString();
        gatewayurl = in.readString();
        orderpayid = in.readString();
        price = in.readString();
        sign = in.readString();
        subject = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so there are no content flags
        // to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.body);
        dest.writeString(this.gatewayurl);
        dest.writeString(this.orderpayid);
        dest.writeString(this.price);
        dest.writeString(this.sign);
        dest.writeString(this.subject);
    }

    /**
     * Required by the Parcelable contract: the framework calls createFromParcel to rebuild a bean
     * and newArray to allocate a typed array of the given size.
     */
    public static final Creator<AliPayBean> CREATOR = new Creator<AliPayBean>() {
        @Override
        public AliPayBean createFromParcel(Parcel in) {
            return new AliPayBean(in);
        }

        @Override
        public AliPayBean[] newArray(int size) {
            return new AliPayBean[size];
        }
    };
}
