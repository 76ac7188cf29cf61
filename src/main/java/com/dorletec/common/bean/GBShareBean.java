/*
 * Holds six strings, sharetitle, sharecontent, role, remain, shareurl and invitecode, and moves
 * them across Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor, reached through CREATOR, keep the same field order, sharetitle first and invitecode
 * last. The setters store values as given, with no checks.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GBShareBean implements Parcelable{
    /**
     * createFromParcel delegates to the private constructor, and newArray returns arrays with
     * every slot null.
     */
    public static final Creator<GBShareBean> CREATOR = new Creator<GBShareBean>() {
        @Override
        public GBShareBean createFromParcel(Parcel source) {
            return new GBShareBean(source);
        }

        @Override
        public GBShareBean[] newArray(int size) {
            return new GBShareBean[size];
        }
    };
    private String sharetitle;
    private String sharecontent;
    private String role;
    private String remain;
    private String shareurl;
    private String invitecode;

    public GBShareBean() {
    }

    /**
     * Six reads in the write order. Inserting a field in one method without the other moves every
     * following value into its neighbour.
     */
    private GBShareBean(Parcel in) {
        this.sharetitle = in.readString();
        this.sharecontent = in.readString();
        this.role = in.readString();
        this.remain = in.readString();
        this.shareurl = in.readString();
        this.invitecode = in.readString();
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public void setSharecontent(String sharecontent) {
        this.sharecontent = sharecontent;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and restored as null, not as empty text.
        dest.writeString(this.sharetitle);
        dest.writeString(this.sharecontent);
        dest.writeString(this.role);
        dest.writeString(this.remain);
        dest.writeString(this.shareurl);
        dest.writeString(this.invitecode);
    }

    @Override
    public int describeContents() {
        // Zero, because the content carries no file descriptors.
        return 0;
    }
}
