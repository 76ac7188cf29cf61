/*
 * Describes a group as six strings, endtime to role, plus a list of FlowableBean tags and a list
 * of GBUsersBean members, and parcels it whole. writeToParcel writes the strings and then each
 * list element through that element's own writeToParcel. The private constructor reads the
 * strings, then rebuilds both lists through the element creators, flowlables before users.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupObjBean implements Parcelable {
    public static final Creator<GroupObjBean> CREATOR = new Creator<GroupObjBean>() {
        @Override
        public GroupObjBean createFromParcel(Parcel source) {
            return new GroupObjBean(source);
        }

        @Override
        public GroupObjBean[] newArray(int size) {
            return new GroupObjBean[size];
        }
    };
    private String endtime;
    private String groupcode;
    private String groupstatus;
    private String limitperson;
    private String mode;
    private String role;
    private List<FlowableBean> flowlables;
    /**
     * Both lists may be null. A null list is written as a length of -1 and comes back as null, not
     * empty.
     */
    private List<GBUsersBean> users;

    public GroupObjBean() {

    }

    private GroupObjBean(Parcel in) {
        this.endtime = in.readString();
        this.groupcode = in.readString();
        this.groupstatus = in.readString();
        this.limitperson = in.readString();
        this.mode = in.readString();
        this.role = in.readString();
        // createTypedArrayList needs the creator of the element type. Using GBUsersBean.CREATOR
        // here would read FlowableBean data with the wrong layout.
        this.flowlables = in.createTypedArrayList(FlowableBean.CREATOR);
        // Read after flowlables because writeToParcel writes users second. The list arrives as a
        // new ArrayList.
        this.users = in.createTypedArrayList(GBUsersBean.CREATOR);
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getGroupcode() {
        return groupcode;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }

    public String getGroupstatus() {
        return groupstatus;
    }

    public void setGroupstatus(String groupstatus) {
        this.groupstatus = groupstatus;
    }

    public String getLimitperson() {
        return limitperson;
    }

    public void setLimitperson(String limitperson) {
        this.limitperson = limitperson;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<FlowableBean> getFlowlables() {
        return flowlables;
    }

    public void setFlowlables(List<FlowableBean> flowlables) {
        this.flowlables = flowlables;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<GBUsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<GBUsersBean> users) {
        this.users = users;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.endtime);
        dest.writeString(this.groupcode);
        dest.writeString(this.groupstatus);
        dest.writeString(this.limitperson);
        dest.writeString(this.mode);
        dest.writeString(this.role);
        // writeTypedList writes the element count and then each element through its writeToParcel,
        // so the layouts of FlowableBean and GBUsersBean also shape this parcel.
        dest.writeTypedList(this.flowlables);
        dest.writeTypedList(this.users);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
