/*
 * Holds one gift-with-purchase activity of a cart group and copies it through a Parcel. Its
 * amounts and counts are strings, its gifts are a list of ZPItemBean entries, and it has a local
 * selection flag. writeToParcel writes eight strings and then the gift list, and the private
 * constructor reads them back in that same order. isSelect is not written, so an instance rebuilt
 * through CREATOR starts unselected.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 购物车满就赠类数据
 */
public class CartMJZBean implements Parcelable {

    private String entryid;
    private String issatisfy;
    private String label;//活动描述
    private String mje;//达到或满足金额数
    private String sum;//赠品价值
    private String type;
    private String yhsum;//优惠金额
    private String zpcount;//可送赠品数
    private List<ZPItemBean> zp;//赠品信息
    /**
     * Local state only. It is left out of the Parcel, so passing this object between components
     * through a Parcel drops the selection.
     */
    private boolean isSelect = false;//满足活动是否选中


    /**
     * Leaves every field null and isSelect false until the setters fill them.
     */
    public CartMJZBean() {
    }

    public String getEntryid() {
        return entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
    }

    public String getIssatisfy() {
        return issatisfy;
    }

    public void setIssatisfy(String issatisfy) {
        this.issatisfy = issatisfy;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMje() {
        return mje;
    }

    public void setMje(String mje) {
        this.mje = mje;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getYhsum() {
        return yhsum;
    }

    public void setYhsum(String yhsum) {
        this.yhsum = yhsum;
    }

    public String getZpcount() {
        return zpcount;
    }

    public void setZpcount(String zpcount) {
        this.zpcount = zpcount;
    }

    public List<ZPItemBean> getZp() {
        return zp;
    }

    public void setZp(List<ZPItemBean> zp) {
        this.zp = zp;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    // Parcelable 必须实现的方法
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format that the constructor below reads, so the two must change
        // together.
        dest.writeString(this.entryid);
        dest.writeString(this.issatisfy);
        dest.writeString(this.label);
        dest.writeString(this.mje);
        dest.writeString(this.sum);
        dest.writeString(this.type);
        dest.writeString(this.yhsum);
        dest.writeString(this.zpcount);
        // Written last so that ZPItemBean.CREATOR reads it after all eight strings. A null list
        // round-trips as null.
        dest.writeTypedList(this.zp);
    }

    /**
     * Called only from CREATOR; it reads strictly in write order.
     */
    private CartMJZBean(Parcel in) {
        this.entryid = in.readString();
        this.issatisfy = in.readString();
        this.label = in.readString();
        this.mje = in.readString();
        this.sum = in.readString();
        this.type = in.readString();
        this.yhsum = in.readString();
        this.zpcount = in.readString();
        this.zp = in.createTypedArrayList(ZPItemBean.CREATOR);
    }

    public static final Parcelable.Creator<CartMJZBean> CREATOR = new Parcelable.Creator<CartMJZBean>() {
        @Override
        public CartMJZBean createFromParcel(Parcel source) {
            return new CartMJZBean(source);
        }

        @Override
        public CartMJZBean[] newArray(int size) {
            return new CartMJZBean[size];
        }
    };

}
