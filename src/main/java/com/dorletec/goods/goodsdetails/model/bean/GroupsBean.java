/*
 * Carries five string fields of one group entry and flattens them into a Parcel. GroupBuyBean
 * writes these as elements of its groups list with writeTypedList and reads them back through this
 * CREATOR. The private constructor reads the strings in the order writeToParcel writes them.
 * Reordering one side alone would swap values between fields.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupsBean implements Parcelable {

    public GroupsBean() {
    }

    private String groupcode;
    private String headimg;
    private String leader;
    private String remainperson;
    private String remaintime;

    /**
     * Null strings survive the round trip, because readString returns null for a string written as
     * null.
     */
    private GroupsBean(Parcel in) {
        groupcode = in.readString();
        headimg = in.readString();
        leader = in.readString();
        remainperson = in.readString();
        remaintime = in.readString();
    }

    public static final Creator<GroupsBean> CREATOR = new Creator<GroupsBean>() {
        @Override
        public GroupsBean createFromParcel(Parcel source) {
            return new GroupsBean(source);
        }

        @Override
        public GroupsBean[] newArray(int size) {
            return new GroupsBean[size];
        }
    };

    public String getGroupcode() {
        return groupcode;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getRemainperson() {
        return remainperson;
    }

    public void setRemainperson(String remainperson) {
        this.remainperson = remainperson;
    }

    public String getRemaintime() {
        return remaintime;
    }

    public void setRemaintime(String remaintime) {
        this.remaintime = remaintime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the layout the constructor reads, with groupcode first and remaintime
        // last.
        dest.writeString(this.groupcode);
        dest.writeString(this.headimg);
        dest.writeString(this.leader);
        dest.writeString(this.remainperson);
        dest.writeString(this.remaintime);
    }
}
