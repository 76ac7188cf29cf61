/*
 * Holds the cart response together with the page's own state and passes both through a Parcel. The
 * list, total and coupon are written first and the two flags last, one byte each. The constructor
 * reads them back in that same order.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 购物车：按仓库分组的商品、总额和优惠；edit/select 是页面状态
 */
public class CartBean implements Parcelable {
    /**
     * Its element type must be Parcelable, since writeTypedList and createTypedArrayList go
     * through CartParentItemBean.CREATOR.
     */
    private List<CartParentItemBean> list;
    /**
     * The total and the coupon are kept as text.
     */
    private String total;
    private String coupon;
    private boolean edit;
    private boolean select;

    public CartBean() {
    }

    public List<CartParentItemBean> getList() {
        return list;
    }

    public void setList(List<CartParentItemBean> list) {
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    protected CartBean(Parcel in) {
        // A null list written by writeTypedList is read back as null, not as an empty list.
        this.list = in.createTypedArrayList(CartParentItemBean.CREATOR);
        this.total = in.readString();
        this.coupon = in.readString();
        this.edit = in.readByte() != 0;
        // Read after edit, which matches the write order.
        this.select = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
        dest.writeString(this.total);
        dest.writeString(this.coupon);
        dest.writeByte(this.edit ? (byte) 1 : (byte) 0);
        // Example: edit false and select true are written as 0 and then 1.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    public static final Creator<CartBean> CREATOR = new Creator<CartBean>() {
        @Override
        public CartBean createFromParcel(Parcel source) {
            return new CartBean(source);
        }

        @Override
        public CartBean[] newArray(int size) {
            return new CartBean[size];
        }
    };
}
