/*
 * Describes one member of a group as six strings, from datelabel to role, and parcels them so that
 * GroupObjBean can carry a list of members. The private constructor, reached through CREATOR,
 * reads the values in the order writeToParcel writes them.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GBUsersBean implements Parcelable {
    /**
     * GroupObjBean also passes this to createTypedArrayList, so each element of its users list is
     * rebuilt through this creator.
     */
    public static final Creator<GBUsersBean> CREATOR = new Creator<GBUsersBean>() {
        @Override
        public GBUsersBean createFromParcel(Parcel source) {
            return new GBUsersBean(source);
        }

        @Override
        public GBUsersBean[] newArray(int size) {
            return new GBUsersBean[size];
        }
    };
    private String datelabel;
    private String headimg;
    private String inviteurl;
    private String isleaderpick;
    private String name;
    private String role;

    public GBUsersBean() {
    }

    /**
     * The order here must match writeToParcel exactly. All six values are strings, so a mismatch
     * raises no error and only puts values in the wrong fields.
     */
    private GBUsersBean(Parcel in) {
        this.datelabel = in.readString();
        this.headimg = in.readString();
        this.inviteurl = in.readString();
        // isleaderpick stays a string and is not parsed to a boolean here.
        this.isleaderpick = in.readString();
        this.name = in.readString();
        this.role = in.readString();
    }

    public String getDatelabel() {
        return datelabel;
    }

    public void setDatelabel(String datelabel) {
        this.datelabel = datelabel;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getInviteurl() {
        return inviteurl;
    }

    public void setInviteurl(String inviteurl) {
        this.inviteurl = inviteurl;
    }

    public String getIsleaderpick() {
        return isleaderpick;
    }

    public void setIsleaderpick(String isleaderpick) {
        this.isleaderpick = isleaderpick;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Runs once for each element when a GroupObjBean writes its users list.
        dest.writeString(this.datelabel);
        dest.writeString(this.headimg);
        dest.writeString(this.inviteurl);
        dest.writeString(this.isleaderpick);
        dest.writeString(this.name);
        dest.writeString(this.role);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
