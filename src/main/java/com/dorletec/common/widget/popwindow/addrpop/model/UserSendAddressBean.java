/*
 * Wraps the user's list of AddressBean items and parcels it through AddressBean.CREATOR.
 */
package com.dorletec.common.widget.popwindow.addrpop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import com.dorletec.common.bean.AddressBean;

/**
 * 用户的收货地址列表（api/user/my-receipt-ads）
 */
public class UserSendAddressBean implements Parcelable {
    private List<AddressBean> list;

    public UserSendAddressBean() {
    }

    public List<AddressBean> getList() {
        return list;
    }

    public void setList(List<AddressBean> list) {
        this.list = list;
    }

    protected UserSendAddressBean(Parcel in) {
        // A list written as null comes back null. The read order has only one field, so it cannot
        // go out of step.
        this.list = in.createTypedArrayList(AddressBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each AddressBean is written through its own writeToParcel.
        dest.writeTypedList(this.list);
    }

    /**
     * Parcelable requires this static field to rebuild the wrapper from a Parcel.
     */
    public static final Creator<UserSendAddressBean> CREATOR = new Creator<UserSendAddressBean>() {
        @Override
        public UserSendAddressBean createFromParcel(Parcel source) {
            return new UserSendAddressBean(source);
        }

        @Override
        public UserSendAddressBean[] newArray(int size) {
            return new UserSendAddressBean[size];
        }
    };
}
