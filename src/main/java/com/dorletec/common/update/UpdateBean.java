/*
 * Update details from the server, held as five strings and passed between components as a
 * Parcelable. writeToParcel and the private Parcel constructor handle the fields in the same
 * order, desc through vercode, and CREATOR is how the framework reaches that constructor.
 */
package com.dorletec.common.update;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateBean implements Parcelable {

    private String desc;
    private String downloadurl;
    private String iver;
    private String miniver;
    private String vercode;

    /**
     * Must read in the order writeToParcel writes. A mismatch silently shifts values between
     * fields, since all five are strings.
     */
    private UpdateBean(Parcel in) {
        this.desc = in.readString();
        this.downloadurl = in.readString();
        this.iver = in.readString();
        this.miniver = in.readString();
        this.vercode = in.readString();
    }

    public UpdateBean() {
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getIver() {
        return iver;
    }

    public void setIver(String iver) {
        this.iver = iver;
    }

    public String getMiniver() {
        return miniver;
    }

    public void setMiniver(String miniver) {
        this.miniver = miniver;
    }

    public String getVercode() {
        return vercode;
    }

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        dest.writeString(this.downloadurl);
        dest.writeString(this.iver);
        dest.writeString(this.miniver);
        dest.writeString(this.vercode);
    }

    /**
     * Framework hook: createFromParcel rebuilds through the private constructor, and newArray
     * returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<UpdateBean> CREATOR = new Parcelable.Creator<UpdateBean>() {
        @Override
        public UpdateBean createFromParcel(Parcel source) {
            return new UpdateBean(source);
        }

        @Override
        public UpdateBean[] newArray(int size) {
            return new UpdateBean[size];
        }
    };
}
