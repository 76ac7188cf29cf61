/*
 * Wraps one page of withdrawal records and makes it Parcelable. The list is written as a typed
 * list and read back with the item type's CREATOR.
 */
package com.dorletec.main.user.commission.withdraw.withdrawrecord;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 提现记录bean类
 */

public class WithdrawRecordBean implements Parcelable {

    private List<WithdrawRecordItemBean> list;

    private WithdrawRecordBean(Parcel in) {
        // Must mirror writeToParcel: a single typed list, read with
        // WithdrawRecordItemBean.CREATOR.
        list = in.createTypedArrayList(WithdrawRecordItemBean.CREATOR);
    }

    /**
     * Leaves the list null; the presenter treats a null list like an empty one.
     */
    public WithdrawRecordBean() {

    }

    public List<WithdrawRecordItemBean> getList() {
        return list;
    }

    public void setList(List<WithdrawRecordItemBean> list) {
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

    public static final Creator<WithdrawRecordBean> CREATOR = new Creator<WithdrawRecordBean>() {
        @Override
        public WithdrawRecordBean createFromParcel(Parcel in) {
            return new WithdrawRecordBean(in);
        }

        @Override
        public WithdrawRecordBean[] newArray(int size) {
            return new WithdrawRecordBean[size];
        }
    };
}
