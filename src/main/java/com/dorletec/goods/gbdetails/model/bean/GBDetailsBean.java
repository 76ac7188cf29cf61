/*
 * Holds the group-buy details result, made of group info plus role and status strings, and can be
 * carried between Android components as a Parcelable.
 */
package com.dorletec.goods.gbdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GBDetailsBean implements Parcelable {

    private GroupInfoBean groupinfo;
    private String role;
    private String status;

    public GBDetailsBean() {}

    /**
     * Reads fields in the exact order writeToParcel writes them: group info, role, status.
     * Changing one side without the other misaligns every later field.
     */
    private GBDetailsBean(Parcel in) {
        // The class loader of GroupInfoBean is supplied so the nested parcelable can be recreated.
        groupinfo = in.readParcelable(GroupInfoBean.class.getClassLoader());
        role = in.readString();
        status = in.readString();
    }

    public static final Creator<GBDetailsBean> CREATOR = new Creator<GBDetailsBean>() {
        @Override
        public GBDetailsBean createFromParcel(Parcel in) {
            return new GBDetailsBean(in);
        }

        @Override
        public GBDetailsBean[] newArray(int size) {
            return new GBDetailsBean[size];
        }
    };

    public GroupInfoBean getGroupinfo() {
        return groupinfo;
    }

    public void setGroupinfo(GroupInfoBean groupinfo) {
        this.groupinfo = groupinfo;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(groupinfo, flags);
        dest.writeString(role);
        dest.writeString(status);
    }
}
