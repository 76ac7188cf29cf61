/*
 * Holds one launcher splash entry as plain string fields plus a nested LinkBean, and implements
 * Parcelable so the whole bean can be passed between Android components. Setters change fields
 * with no validation, so any field can be null. writeToParcel and the private Parcel constructor
 * form a matched pair that must process the fields in exactly the same order.
 */
package com.dorletec.launcher.splash.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.LinkBean;

public class LauncherBean implements Parcelable {

    private String endtime;
    private LinkBean gotolink;
    private String online;
    private String purl;//picture
    private String gurl;//gif
    private String vurl;//video
    private String version;

    public LauncherBean() {

    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public LinkBean getGotolink() {
        return gotolink;
    }

    public void setGotolink(LinkBean gotolink) {
        this.gotolink = gotolink;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public String getGurl() {
        return gurl;
    }

    public void setGurl(String gurl) {
        this.gurl = gurl;
    }

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is endtime, gotolink, online, purl, gurl, vurl, version, and the private
        // constructor reads in that same order. A field added or moved in one method but not the
        // other shifts every later value into the wrong field.
        dest.writeString(this.endtime);
        // writeParcelable stores the LinkBean together with its class name, and the caller's flags
        // are passed through unchanged.
        dest.writeParcelable(this.gotolink, flags);
        dest.writeString(this.online);
        dest.writeString(this.purl);
        dest.writeString(this.gurl);
        dest.writeString(this.vurl);
        dest.writeString(this.version);
    }

    private LauncherBean(Parcel in) {
        this.endtime = in.readString();
        // readParcelable loads the class named in the parcel, so it needs a class loader that can
        // see LinkBean.
        this.gotolink = in.readParcelable(LinkBean.class.getClassLoader());
        this.online = in.readString();
        this.purl = in.readString();
        this.gurl = in.readString();
        this.vurl = in.readString();
        this.version = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when it rebuilds a LauncherBean
     * from a parcel.
     */
    public static final Creator<LauncherBean> CREATOR = new Creator<LauncherBean>() {
        @Override
        public LauncherBean createFromParcel(Parcel source) {
            return new LauncherBean(source);
        }

        @Override
        public LauncherBean[] newArray(int size) {
            // The returned array has the requested length with every slot null.
            return new LauncherBean[size];
        }
    };
}
