/*
 * One withdrawal-record entry with four string fields (order id, amount, status, date), made
 * Parcelable. The protected Parcel constructor, reached through CREATOR, and writeToParcel use the
 * same order. No setters exist, so the values come in only through that constructor or direct
 * field filling.
 */
package com.dorletec.main.user.commission.withdraw.withdrawrecord;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提现记录列表的一项
 */
public class WithdrawRecordItemBean implements Parcelable {
    private String orderid;
    private String money;
    private String status;
    private String date;

    public WithdrawRecordItemBean() {
    }

    /**
     * Reads orderid, money, status, date in the order writeToParcel writes them. Any new field
     * must go in at the same place in both methods.
     */
    protected WithdrawRecordItemBean(Parcel in) {
        orderid = in.readString();
        money = in.readString();
        status = in.readString();
        date = in.readString();
    }

    /**
     * Lets Parcel and Bundle code rebuild single records and typed arrays of them.
     */
    public static final Creator<WithdrawRecordItemBean> CREATOR = new Creator<WithdrawRecordItemBean>() {
        @Override
        public WithdrawRecordItemBean createFromParcel(Parcel in) {
            return new WithdrawRecordItemBean(in);
        }

        @Override
        public WithdrawRecordItemBean[] newArray(int size) {
            return new WithdrawRecordItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderid);
        dest.writeString(money);
        dest.writeString(status);
        dest.writeString(date);
    }

    public String getOrderid() {
        return orderid;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}
