/*
 * Holds one page of commission order items as returned by the order request. It can travel in a
 * Parcel by writing the list and reading it back with CommissionOrderItemBean.CREATOR.
 */
package com.dorletec.main.user.commission.commissionorder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommissionOrderBean implements Parcelable {

    private List<CommissionOrderItemBean> list;

    private CommissionOrderBean(Parcel in) {
        // Must mirror writeToParcel; a list written as null is read back as null.
        list = in.createTypedArrayList(CommissionOrderItemBean.CREATOR);
    }

    public static final Creator<CommissionOrderBean> CREATOR = new Creator<CommissionOrderBean>() {
        @Override
        public CommissionOrderBean createFromParcel(Parcel in) {
            return new CommissionOrderBean(in);
        }

        @Override
        public CommissionOrderBean[] newArray(int size) {
            return new CommissionOrderBean[size];
        }
    };

    /**
     * Leaves the list null until setList is called.
     */
    public CommissionOrderBean() {
    }

    public List<CommissionOrderItemBean> getList() {
        return list;
    }

    public void setList(List<CommissionOrderItemBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }
}
