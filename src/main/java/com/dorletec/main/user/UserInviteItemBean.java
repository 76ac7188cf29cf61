/*
 * Invite-group record that carries level, URL, id, name, display name and type as strings. It is
 * Parcelable so it can travel in an Intent extra, and its display name is the text the invite
 * popup lists.
 */
package com.dorletec.main.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInviteItemBean implements Parcelable {

    private String group_level;
    private String group_url;
    private String groupid;
    private String name;
    private String showname;
    private String type;

    public UserInviteItemBean() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Reordering either side would
     * shift values into the wrong fields, for example putting the URL into group_level.
     */
    private UserInviteItemBean(Parcel in) {
        group_level = in.readString();
        group_url = in.readString();
        groupid = in.readString();
        name = in.readString();
        showname = in.readString();
        type = in.readString();
    }

    public String getGroup_level() {
        return group_level;
    }

    public void setGroup_level(String group_level) {
        this.group_level = group_level;
    }

    public String getGroup_url() {
        return group_url;
    }

    public void setGroup_url(String group_url) {
        this.group_url = group_url;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format: level, URL, id, name, display name, type. A null
        // written here reads back as null.
        dest.writeString(group_level);
        dest.writeString(group_url);
        dest.writeString(groupid);
        dest.writeString(name);
        dest.writeString(showname);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so the flags are zero.
        return 0;
    }

    public static final Creator<UserInviteItemBean> CREATOR = new Creator<UserInviteItemBean>() {
        @Override
        public UserInviteItemBean createFromParcel(Parcel in) {
            return new UserInviteItemBean(in);
        }

        @Override
        public UserInviteItemBean[] newArray(int size) {
            return new UserInviteItemBean[size];
        }
    };

}
