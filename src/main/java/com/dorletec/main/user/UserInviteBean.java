/*
 * Parcelable holder for a list of invite groups, so the whole list can be passed between
 * components. The parcel holds only the typed list, rebuilt through the item CREATOR. A null list
 * is written and read back as null.
 */
package com.dorletec.main.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 用户分组实体类
 */

public class UserInviteBean implements Parcelable {

    private List<UserInviteItemBean> list;

    public UserInviteBean() {

    }

    public List<UserInviteItemBean> getList() {
        return list;
    }

    public void setList(List<UserInviteItemBean> list) {
        this.list = list;
    }

    private UserInviteBean(Parcel in) {
        // Must mirror writeToParcel, which writes a single typed list and nothing else.
        list = in.createTypedArrayList(UserInviteItemBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInviteBean> CREATOR = new Creator<UserInviteBean>() {
        @Override
        public UserInviteBean createFromParcel(Parcel in) {
            return new UserInviteBean(in);
        }

        @Override
        public UserInviteBean[] newArray(int size) {
            return new UserInviteBean[size];
        }
    };

}
