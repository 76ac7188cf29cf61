/*
 * Parcelable with no fields, so an instance survives parcelling as an empty object.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单的实名认证信息（订单详情原样带上）
 */
public class ApproveInfoBean implements Parcelable {

    public ApproveInfoBean() {
    }

    /**
     * Reads nothing, matching writeToParcel; any field added must be read here in the order it is
     * written.
     */
    protected ApproveInfoBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ApproveInfoBean> CREATOR = new Creator<ApproveInfoBean>() {
        @Override
        public ApproveInfoBean createFromParcel(Parcel source) {
            return new ApproveInfoBean(source);
        }

        @Override
        public ApproveInfoBean[] newArray(int size) {
            return new ApproveInfoBean[size];
        }
    };
}
