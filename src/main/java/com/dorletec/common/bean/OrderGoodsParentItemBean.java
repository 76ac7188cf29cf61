/*
 * Groups order goods items under five shared string fields and makes the group Parcelable;
 * OrderDetailsBean keeps a list of these. writeToParcel writes the five strings and then the item
 * list via writeTypedList, which calls each OrderGoodsChildItemBean.writeToParcel. The constructor
 * reads them back in the same order using OrderGoodsChildItemBean.CREATOR.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderGoodsParentItemBean implements Parcelable {
    private String address;
    private String addressid;
    private String freebie;
    private String sum;
    private String tariff;
    private List<OrderGoodsChildItemBean> data;

    public OrderGoodsParentItemBean() {
    }

    /**
     * The five strings must be read before the list because the list was written last. Changing
     * the order in only one of the two methods breaks every parcel the other produces.
     */
    private OrderGoodsParentItemBean(Parcel in) {
        this.address = in.readString();
        this.addressid = in.readString();
        this.freebie = in.readString();
        this.sum = in.readString();
        this.tariff = in.readString();
        // A data list written as null comes back as null, so code reading a rebuilt group must
        // handle a missing list as well as an empty one.
        this.data = in.createTypedArrayList(OrderGoodsChildItemBean.CREATOR);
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

    public List<OrderGoodsChildItemBean> getData() {
        return data;
    }

    public void setData(List<OrderGoodsChildItemBean> data) {
        this.data = data;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.addressid);
        dest.writeString(this.freebie);
        dest.writeString(this.sum);
        dest.writeString(this.tariff);
        dest.writeTypedList(this.data);
    }

    public static final Creator<OrderGoodsParentItemBean> CREATOR = new Creator<OrderGoodsParentItemBean>() {
        @Override
        public OrderGoodsParentItemBean createFromParcel(Parcel source) {
            return new OrderGoodsParentItemBean(source);
        }

        @Override
        public OrderGoodsParentItemBean[] newArray(int size) {
            return new OrderGoodsParentItemBean[size];
        }
    };
}
