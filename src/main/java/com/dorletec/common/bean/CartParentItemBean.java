/*
 * Holds one location block of the cart: location and freight strings, a CartGroupBean of
 * activities, and the CartChildItemBean product lines under it. Parcelling it writes the whole
 * tree in three steps. First come seven strings, then the group through writeParcelable, then each
 * child through its own writeToParcel. The isSelect and isEdit flags stay out of the Parcel, and
 * so do the children's boolean flags. Selection and edit state therefore do not survive a round
 * trip through a Parcel.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 购物车父类数据
 */
public class CartParentItemBean implements Parcelable {

    private String address;//商品所在地
    private String address_icon;//商品所在地图标url
    private String addressid;
    private String freebie;//是否包邮
    private String freebiedesign;//包邮标签描述
    private String sum;//运费
    private String tariff;//关税
    private CartGroupBean group;
    /**
     * Product lines under this block. The list may be null, and the Parcel carries that through as
     * null.
     */
    private List<CartChildItemBean> data;
    private boolean isSelect = false;//父项是否选中
    private boolean isEdit = false;//是否编辑状态

    public CartParentItemBean() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressid() {
        return addressid;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public String getFreebie() {
        return freebie;
    }

    public void setFreebie(String freebie) {
        this.freebie = freebie;
    }

    public String getFreebiedesign() {
        return freebiedesign;
    }

    public void setFreebiedesign(String freebiedesign) {
        this.freebiedesign = freebiedesign;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getTariff() {
        return tariff;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public CartGroupBean getGroup() {
        return group;
    }

    public void setGroup(CartGroupBean group) {
        this.group = group;
    }

    public List<CartChildItemBean> getData() {
        return data;
    }

    public void setData(List<CartChildItemBean> data) {
        this.data = data;
    }

    public String getAddress_icon() {
        return address_icon;
    }

    public void setAddress_icon(String address_icon) {
        this.address_icon = address_icon;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    // Parcelable 必须实现的方法
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // address_icon is written after tariff, not in declaration order. The constructor mirrors
        // this order, so both must change together.
        dest.writeString(this.address);
        dest.writeString(this.addressid);
        dest.writeString(this.freebie);
        dest.writeString(this.freebiedesign);
        dest.writeString(this.sum);
        dest.writeString(this.tariff);
        dest.writeString(this.address_icon);
        // writeParcelable stores the class name before the content so that readParcelable can find
        // the right CREATOR. A null group is written as null and read back as null.
        dest.writeParcelable(this.group, flags);
        // Each child writes its own nested FreeBean list and string list inside this one.
        dest.writeTypedList(this.data);
    }

    private CartParentItemBean(Parcel in) {
        this.address = in.readString();
        this.addressid = in.readString();
        this.freebie = in.readString();
        this.freebiedesign = in.readString();
        this.sum = in.readString();
        this.tariff = in.readString();
        this.address_icon = in.readString();
        // The class loader of CartGroupBean is passed so that the class name stored by
        // writeParcelable can be resolved. This read must sit at the same position as that single
        // write.
        this.group = in.readParcelable(CartGroupBean.class.getClassLoader());
        this.data = in.createTypedArrayList(CartChildItemBean.CREATOR);
    }

    public static final Parcelable.Creator<CartParentItemBean> CREATOR = new Parcelable.Creator<CartParentItemBean>() {
        @Override
        public CartParentItemBean createFromParcel(Parcel source) {
            return new CartParentItemBean(source);
        }

        @Override
        public CartParentItemBean[] newArray(int size) {
            return new CartParentItemBean[size];
        }
    };
}
