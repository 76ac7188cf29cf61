/*
 * Describes one cell of a user-center grid: a label, a drawable resource id, a count string, a
 * visibility state and a flag saying whether the count may show. The service grid treats state "1"
 * as visible and numberCanShow "1" as permission to show the count; the order grid reads neither.
 * The object crosses an Android Parcel, so writeToParcel and the Parcel constructor must keep one
 * field order.
 */
package com.dorletec.main.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserGridItemBean implements Parcelable {

    private String label;
    private int iconId;
    private String number;
    /**
     * Defaults to "1", so an item whose state is never set still passes the service grid's filter.
     */
    private String state = "1"; //0-隐藏,1-显示
    private String numberCanShow;

    public UserGridItemBean() {
    }

    /**
     * Must read in the same order writeToParcel writes: label, icon as an int, number, state,
     * numberCanShow.
     */
    private UserGridItemBean(Parcel in) {
        this.label = in.readString();
        this.iconId = in.readInt();
        this.number = in.readString();
        this.state = in.readString();
        this.numberCanShow = in.readString();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNumberCanShow() {
        return numberCanShow;
    }

    public void setNumberCanShow(String numberCanShow) {
        this.numberCanShow = numberCanShow;
    }

    public static final Creator<UserGridItemBean> CREATOR = new Creator<UserGridItemBean>() {
        @Override
        public UserGridItemBean createFromParcel(Parcel in) {
            return new UserGridItemBean(in);
        }

        @Override
        public UserGridItemBean[] newArray(int size) {
            return new UserGridItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(iconId);
        dest.writeString(number);
        dest.writeString(state);
        dest.writeString(numberCanShow);
    }
}
