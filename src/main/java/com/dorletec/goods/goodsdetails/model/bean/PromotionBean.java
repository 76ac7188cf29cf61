/*
 * Bundles one GroupBuyBean, one NYRXBean and four typed lists, and moves them all through Android
 * Parcels. writeToParcel writes the two single objects with writeParcelable and the lists with
 * writeTypedList. The private constructor reads them back in that same order, so the two sequences
 * must stay aligned. Each nested type controls its own layout, so a change to any of them also
 * changes how this bean is read.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.JGBean;
import com.dorletec.common.bean.NYRXBean;

import java.util.List;

public class PromotionBean implements Parcelable {
    public static final Creator<PromotionBean> CREATOR = new Creator<PromotionBean>() {
        @Override
        public PromotionBean createFromParcel(Parcel source) {
            return new PromotionBean(source);
        }

        @Override
        public PromotionBean[] newArray(int size) {
            return new PromotionBean[size];
        }
    };

    private GroupBuyBean groupbuy;
    private NYRXBean nyrxg;
    private List<JGBean> jg;
    private List<MJZBean> mjz;
    private List<TCBean> tc;
    private List<ZPBean> zp;

    public PromotionBean() {
    }

    /**
     * readParcelable needs a class loader to find the class named in the Parcel, so the loader of
     * the expected class is passed.
     */
    private PromotionBean(Parcel in) {
        groupbuy = in.readParcelable(GroupBuyBean.class.getClassLoader());
        nyrxg = in.readParcelable(NYRXBean.class.getClassLoader());
        jg = in.createTypedArrayList(JGBean.CREATOR);
        mjz = in.createTypedArrayList(MJZBean.CREATOR);
        tc = in.createTypedArrayList(TCBean.CREATOR);
        zp = in.createTypedArrayList(ZPBean.CREATOR);
    }

    public GroupBuyBean getGroupbuy() {
        return groupbuy;
    }

    public void setGroupbuy(GroupBuyBean groupbuy) {
        this.groupbuy = groupbuy;
    }

    public NYRXBean getNyrxg() {
        return nyrxg;
    }

    public void setNyrxg(NYRXBean nyrxg) {
        this.nyrxg = nyrxg;
    }

    public List<JGBean> getJg() {
        return jg;
    }

    public void setJg(List<JGBean> jg) {
        this.jg = jg;
    }

    public List<MJZBean> getMjz() {
        return mjz;
    }

    public void setMjz(List<MJZBean> mjz) {
        this.mjz = mjz;
    }

    public List<TCBean> getTc() {
        return tc;
    }

    public void setTc(List<TCBean> tc) {
        this.tc = tc;
    }

    public List<ZPBean> getZp() {
        return zp;
    }

    public void setZp(List<ZPBean> zp) {
        this.zp = zp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the contents, and a null field is written
        // as null and read back as null.
        dest.writeParcelable(this.groupbuy, flags);
        dest.writeParcelable(this.nyrxg, flags);
        dest.writeTypedList(this.jg);
        dest.writeTypedList(this.mjz);
        dest.writeTypedList(this.tc);
        dest.writeTypedList(this.zp);
    }

}
