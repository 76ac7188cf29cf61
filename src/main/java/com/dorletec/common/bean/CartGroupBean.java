/*
 * Collects the activity lists of one cart block and parcels all four of them as typed lists:
 * JGBean, CartMJZBean, NYRXBean and CartTCBean entries. Writes and reads both go in the order jg,
 * mjz, nyrxg, tc. The constructor must rebuild each list with its own element CREATOR.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 购物车活动分组数据
 */
public class CartGroupBean implements Parcelable {

    private List<JGBean> jg;
    private List<CartMJZBean> mjz;
    private List<NYRXBean> nyrxg;
    private List<CartTCBean> tc;

    public CartGroupBean() {
    }

    public List<JGBean> getJg() {
        return jg;
    }

    public void setJg(List<JGBean> jg) {
        this.jg = jg;
    }

    public List<CartMJZBean> getMjz() {
        return mjz;
    }

    public void setMjz(List<CartMJZBean> mjz) {
        this.mjz = mjz;
    }

    public List<NYRXBean> getNyrxg() {
        return nyrxg;
    }

    public void setNyrxg(List<NYRXBean> nyrxg) {
        this.nyrxg = nyrxg;
    }

    public List<CartTCBean> getTc() {
        return tc;
    }

    public void setTc(List<CartTCBean> tc) {
        this.tc = tc;
    }

    // Parcelable 必须实现的方法
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the four lists may be null. writeTypedList records that, and createTypedArrayList
        // gives null back, so callers must check before iterating.
        dest.writeTypedList(this.jg);
        dest.writeTypedList(this.mjz);
        dest.writeTypedList(this.nyrxg);
        dest.writeTypedList(this.tc);
    }

    private CartGroupBean(Parcel in) {
        // Each CREATOR must match the element type written at the same position, and moving one
        // list shifts all the lists that follow it.
        this.jg = in.createTypedArrayList(JGBean.CREATOR);
        this.mjz = in.createTypedArrayList(CartMJZBean.CREATOR);
        this.nyrxg = in.createTypedArrayList(NYRXBean.CREATOR);
        this.tc = in.createTypedArrayList(CartTCBean.CREATOR);
    }

    public static final Parcelable.Creator<CartGroupBean> CREATOR = new Parcelable.Creator<CartGroupBean>() {
        @Override
        public CartGroupBean createFromParcel(Parcel source) {
            return new CartGroupBean(source);
        }

        @Override
        public CartGroupBean[] newArray(int size) {
            return new CartGroupBean[size];
        }
    };
}
