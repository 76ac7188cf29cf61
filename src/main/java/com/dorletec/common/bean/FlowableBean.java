/*
 * Pairs a code with a title and parcels both strings, code first. GroupObjBean carries lists of
 * these.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FlowableBean implements Parcelable{
    public static final Creator<FlowableBean> CREATOR = new Creator<FlowableBean>() {
        @Override
        public FlowableBean createFromParcel(Parcel source) {
            return new FlowableBean(source);
        }

        @Override
        public FlowableBean[] newArray(int size) {
            return new FlowableBean[size];
        }
    };
    private String code;
    private String title;

    public FlowableBean() {

    }

    /**
     * Reads code and then title, the order writeToParcel uses. Changing the order on one side
     * alone would swap the two values on the receiving end.
     */
    private FlowableBean(Parcel in) {
        this.code = in.readString();
        this.title = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null values are written as null strings and read back as null.
        dest.writeString(this.code);
        dest.writeString(this.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
