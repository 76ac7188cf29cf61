/*
 * Holds six string fields and serialises them to an Android Parcel. The private constructor,
 * reached through CREATOR, reads end, jt, label, price, start and xg in the same order
 * writeToParcel writes them. The two must change together, or values land in the wrong fields.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class XSCXBean implements Parcelable{
    private String end;
    private String jt;
    private String label;
    private String price;
    private String start;
    private String xg;

    /**
     * Strings written as null come back as null, so each getter may return null after a round
     * trip, just as it may for a bean built with the no-argument constructor.
     */
    private XSCXBean(Parcel in) {
        end = in.readString();
        jt = in.readString();
        label = in.readString();
        price = in.readString();
        start = in.readString();
        xg = in.readString();
    }

    public static final Creator<XSCXBean> CREATOR = new Creator<XSCXBean>() {
        @Override
        public XSCXBean createFromParcel(Parcel source) {
            return new XSCXBean(source);
        }

        @Override
        public XSCXBean[] newArray(int size) {
            return new XSCXBean[size];
        }
    };

    public XSCXBean() {
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getJt() {
        return jt;
    }

    public void setJt(String jt) {
        this.jt = jt;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getXg() {
        return xg;
    }

    public void setXg(String xg) {
        this.xg = xg;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.end);
        dest.writeString(this.jt);
        dest.writeString(this.label);
        dest.writeString(this.price);
        dest.writeString(this.start);
        dest.writeString(this.xg);
    }
}
