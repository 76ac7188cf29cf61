/*
 * Result type of GroupLeaderAddressRequest: it wraps one AddressBean holding the group leader's
 * delivery address and passes it through a Parcel as a single nested Parcelable.
 */
package com.dorletec.goods.confirmorder.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.AddressBean;

/**
 * 团长地址信息对象
 */

public class GBLeaderAddressBean implements Parcelable {
    /**
     * May be null; writeParcelable and readParcelable round-trip a null unchanged.
     */
    private AddressBean address;

    public GBLeaderAddressBean() {
    }

    /**
     * Uses AddressBean's class loader so that the nested class can be found by the name
     * writeParcelable recorded.
     */
    private GBLeaderAddressBean(Parcel in) {
        address = in.readParcelable(AddressBean.class.getClassLoader());
    }

    public static final Creator<GBLeaderAddressBean> CREATOR = new Creator<GBLeaderAddressBean>() {
        @Override
        public GBLeaderAddressBean createFromParcel(Parcel in) {
            return new GBLeaderAddressBean(in);
        }

        @Override
        public GBLeaderAddressBean[] newArray(int size) {
            return new GBLeaderAddressBean[size];
        }
    };

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(address, flags);
    }
}
