/*
 * Holds the main-screen tip that MainTipRequest yields: a LinkBean and three URL strings, made
 * Parcelable so the tip can be passed between components. The nested LinkBean is written first
 * with writeParcelable and read first with readParcelable. The strings follow in the same order on
 * both sides.
 */
package com.dorletec.main.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.LinkBean;

public class MainTipBean implements Parcelable {

    private LinkBean gotolink;
    private  String gurl;
    private  String purl;
    private  String vurl;

    public MainTipBean() {
    }

    private MainTipBean(Parcel in) {
        // LinkBean's own class loader is passed so the nested object can be instantiated when the
        // Parcel is read; a null gotolink written by writeParcelable comes back null.
        gotolink = in.readParcelable(LinkBean.class.getClassLoader());
        gurl = in.readString();
        purl = in.readString();
        vurl = in.readString();
    }

    public static final Creator<MainTipBean> CREATOR = new Creator<MainTipBean>() {
        @Override
        public MainTipBean createFromParcel(Parcel in) {
            return new MainTipBean(in);
        }

        @Override
        public MainTipBean[] newArray(int size) {
            return new MainTipBean[size];
        }
    };

    public LinkBean getGotolink() {
        return gotolink;
    }

    public void setGotolink(LinkBean gotolink) {
        this.gotolink = gotolink;
    }

    public String getGurl() {
        return gurl;
    }

    public void setGurl(String gurl) {
        this.gurl = gurl;
    }

    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(gotolink, flags);
        dest.writeString(gurl);
        dest.writeString(purl);
        dest.writeString(vurl);
    }
}
