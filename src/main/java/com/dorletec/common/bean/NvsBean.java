/*
 * Holds one row as four strings, title, design, money and code, and passes all four through a
 * Parcel.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标题/说明/金额一行（赠品、团购须知）
 */
public class NvsBean implements Parcelable {
    private String title;
    private String design;
    /**
     * The amount is kept as text.
     */
    private String money;
    /**
     * Has a getter but no setter; in this class only the Parcel constructor assigns it.
     */
    private String code;

    public NvsBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesign() {
        return design;
    }

    public void setDesign(String design) {
        this.design = design;
    }

    public String getCode() {
        return code;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Reads in field order, title, design, money, code, which is the order writeToParcel uses and
     * not the order of the getters.
     */
    protected NvsBean(Parcel in) {
        this.title = in.readString();
        this.design = in.readString();
        this.money = in.readString();
        this.code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.design);
        // Money is written third, after design, because the reader expects it there.
        dest.writeString(this.money);
        dest.writeString(this.code);
    }

    public static final Creator<NvsBean> CREATOR = new Creator<NvsBean>() {
        @Override
        public NvsBean createFromParcel(Parcel source) {
            return new NvsBean(source);
        }

        @Override
        public NvsBean[] newArray(int size) {
            return new NvsBean[size];
        }
    };
}
