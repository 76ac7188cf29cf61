/*
 * One invite-record entry with five string fields (account, user level, invite code, two dates),
 * made Parcelable. The protected Parcel constructor and writeToParcel use the same order, and
 * CREATOR links Parcel to that constructor. There are getters only, so the values come from the
 * Parcel constructor or from direct field filling.
 */
package com.dorletec.main.user.userinvite.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 邀请记录列表的一项
 */
public class InviteRecordItemBean implements Parcelable {
    private String account;
    private String user_level;
    private String invitecode;
    /**
     * There are two separate date strings, create_date and date, each kept and parcelled on its
     * own. Nothing here relates one to the other.
     */
    private String create_date;
    private String date;

    public InviteRecordItemBean() {
    }

    /**
     * Reads account, user_level, invitecode, create_date, date. Swapping the two date reads would
     * silently mix them up, since both are strings.
     */
    protected InviteRecordItemBean(Parcel in) {
        account = in.readString();
        user_level = in.readString();
        invitecode = in.readString();
        create_date = in.readString();
        date = in.readString();
    }

    /**
     * Used to rebuild single records and typed arrays from a Parcel.
     */
    public static final Creator<InviteRecordItemBean> CREATOR = new Creator<InviteRecordItemBean>() {
        @Override
        public InviteRecordItemBean createFromParcel(Parcel in) {
            return new InviteRecordItemBean(in);
        }

        @Override
        public InviteRecordItemBean[] newArray(int size) {
            return new InviteRecordItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(user_level);
        dest.writeString(invitecode);
        dest.writeString(create_date);
        dest.writeString(date);
    }

    public String getAccount() {
        return account;
    }

    public String getUser_level() {
        return user_level;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getDate() {
        return date;
    }
}
