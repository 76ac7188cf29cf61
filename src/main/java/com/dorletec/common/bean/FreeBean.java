/*
 * Pairs a count and a label, both kept as strings, and parcels them with count first.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FreeBean implements Parcelable{
    public static final Creator<FreeBean> CREATOR = new Creator<FreeBean>() {
        @Override
        public FreeBean createFromParcel(Parcel source) {
            return new FreeBean(source);
        }

        @Override
        public FreeBean[] newArray(int size) {
            return new FreeBean[size];
        }
    };
    private String count;
    private String label;

    public FreeBean() {

    }

    /**
     * Reads count before label to match writeToParcel. count stays a string, so a value such as
     * "3" comes back as "3", unparsed.
     */
    private FreeBean(Parcel in) {
        this.count = in.readString();
        this.label = in.readString();
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is ignored, so the layout is the same for every kind of write.
        dest.writeString(this.count);
        dest.writeString(this.label);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
