/*
 * One province as id and name strings, written to and read from a Parcel in the fixed order id,
 * name.
 */
package com.dorletec.common.widget.popwindow.addrpop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 省
 */
public class ProvinceBean implements Parcelable {
    private String id;
    private String name;

    public ProvinceBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Must read in the order writeToParcel writes. Both fields are Strings, so swapping them would
     * go unnoticed.
     */
    protected ProvinceBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the Parcel layout the constructor above reads back.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    /**
     * Parcelable requires this static field; AreaBean passes it to createTypedArrayList to rebuild
     * its province list.
     */
    public static final Creator<ProvinceBean> CREATOR = new Creator<ProvinceBean>() {
        @Override
        public ProvinceBean createFromParcel(Parcel source) {
            return new ProvinceBean(source);
        }

        @Override
        public ProvinceBean[] newArray(int size) {
            return new ProvinceBean[size];
        }
    };
}
