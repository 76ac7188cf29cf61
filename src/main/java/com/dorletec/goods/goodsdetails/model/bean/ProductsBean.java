/*
 * Holds three string fields for one product entry and serialises them to a Parcel, mainly as list
 * elements inside GroupBuyBean. The private constructor, reached through CREATOR, reads buycount,
 * price and specpropid in the order writeToParcel writes them.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductsBean implements Parcelable{

    public ProductsBean() {
    }

    private String buycount;
    private String price;
    private String specpropid;

    /**
     * Values are kept as strings, so a null or non-numeric buycount or price passes through
     * unchanged.
     */
    private ProductsBean(Parcel in) {
        buycount = in.readString();
        price = in.readString();
        specpropid = in.readString();
    }

    public static final Creator<ProductsBean> CREATOR = new Creator<ProductsBean>() {
        @Override
        public ProductsBean createFromParcel(Parcel source) {
            return new ProductsBean(source);
        }

        @Override
        public ProductsBean[] newArray(int size) {
            return new ProductsBean[size];
        }
    };

    public String getBuycount() {
        return buycount;
    }

    public void setBuycount(String buycount) {
        this.buycount = buycount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpecpropid() {
        return specpropid;
    }

    public void setSpecpropid(String specpropid) {
        this.specpropid = specpropid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the constructor would swap values on read.
        dest.writeString(this.buycount);
        dest.writeString(this.price);
        dest.writeString(this.specpropid);
    }
}
