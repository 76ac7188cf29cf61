/*
 * Holds one promotion entry shown in a cart group as five strings, and passes them through a
 * Parcel.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 购物车分组中的N元任选活动
 */
public class NYRXBean implements Parcelable {
    private String entryid;
    private String label;
    /**
     * The status is a string, so compare it as text, not as a number.
     */
    private String status;
    /**
     * Kept as text; parse it before any arithmetic.
     */
    private String sumprice;
    private String title;

    public NYRXBean() {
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSumprice() {
        return sumprice;
    }

    public void setSumprice(String sumprice) {
        this.sumprice = sumprice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads the five strings in the order writeToParcel writes them: entryid, label, status,
     * sumprice, title. Changing one order without the other swaps values between fields.
     */
    protected NYRXBean(Parcel in) {
        this.entryid = in.readString();
        this.label = in.readString();
        this.status = in.readString();
        this.sumprice = in.readString();
        this.title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is written, so an empty bean parcels as five nulls.
        dest.writeString(this.entryid);
        dest.writeString(this.label);
        dest.writeString(this.status);
        dest.writeString(this.sumprice);
        dest.writeString(this.title);
    }

    /**
     * Used by Android to rebuild the bean, for example when a list of them is read with
     * createTypedArrayList.
     */
    public static final Creator<NYRXBean> CREATOR = new Creator<NYRXBean>() {
        @Override
        public NYRXBean createFromParcel(Parcel source) {
            return new NYRXBean(source);
        }

        @Override
        public NYRXBean[] newArray(int size) {
            // The elements start as null.
            return new NYRXBean[size];
        }
    };
}
