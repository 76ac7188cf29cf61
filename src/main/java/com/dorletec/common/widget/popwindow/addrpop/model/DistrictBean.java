/*
 * One district as id, parent id and name strings, written to and read from a Parcel in the fixed
 * order id, pid, name.
 */
package com.dorletec.common.widget.popwindow.addrpop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 区（pid为市id）
 */
public class DistrictBean implements Parcelable {
    private String id;
    private String pid;
    private String name;

    public DistrictBean() {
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
    protected DistrictBean(Parcel in) {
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
     * Parcelable requires this static field; AreaBean passes it to createTypedArrayList to rebuild
     * its district list.
     */
    public static final Creator<DistrictBean> CREATOR = new Creator<DistrictBean>() {
        @Override
        public DistrictBean createFromParcel(Parcel source) {
            return new DistrictBean(source);
        }

        @Override
        public DistrictBean[] newArray(int size) {
            return new DistrictBean[size];
        }
    };
}
