/*
 * One city as id, parent id and name strings, written to and read from a Parcel in the fixed order
 * id, pid, name.
 */
package com.dorletec.common.widget.popwindow.addrpop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 市（pid为省id）
 */
public class CityBean implements Parcelable {
    private String id;
    private String pid;
    private String name;

    public CityBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Must read in the order writeToParcel writes. All three fields are Strings, so a mismatch
     * would silently swap values rather than fail.
     */
    protected CityBean(Parcel in) {
        this.id = in.readString();
        this.pid = in.readString();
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
        dest.writeString(this.pid);
        dest.writeString(this.name);
    }

    /**
     * Parcelable requires this static field; it rebuilds a CityBean, for example from
     * createTypedArrayList in AreaBean.
     */
    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };
}
