/*
 * Holds one product entry of a group buy, made of purchase count, default flag, money and spid,
 * all kept as strings, and can be written to a Parcel and rebuilt from one.
 */
package com.dorletec.goods.gbdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GBProductsBean implements Parcelable {

    private String buycount;
    private String isdefault;
    private String money;
    private String spid;

    public GBProductsBean() {}

    /**
     * The four strings are read in the same order writeToParcel writes them. A new field must go
     * in at the same position in both methods, or later fields are read into the wrong members.
     */
    private GBProductsBean(Parcel in) {
        buycount = in.readString();
        isdefault = in.readString();
        money = in.readString();
        spid = in.readString();
    }

    /**
     * GroupInfoBean uses this creator to read its typed product list.
     */
    public static final Creator<GBProductsBean> CREATOR = new Creator<GBProductsBean>() {
        @Override
        public GBProductsBean createFromParcel(Parcel in) {
            return new GBProductsBean(in);
        }

        @Override
        public GBProductsBean[] newArray(int size) {
            return new GBProductsBean[size];
        }
    };

    public String getBuycount() {
        return buycount;
    }

    public void setBuycount(String buycount) {
        this.buycount = buycount;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buycount);
        dest.writeString(isdefault);
        dest.writeString(money);
        dest.writeString(spid);
    }
}
