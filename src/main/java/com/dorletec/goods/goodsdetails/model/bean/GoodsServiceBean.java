/*
 * Parcelable service entry made of an icon, a title and a description, with getters and setters.
 * Its parcel form is the three strings in the order icon, title, desc. writeToParcel writes them
 * and the private constructor that CREATOR calls reads them back.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品服务说明：图标、标题和描述，GoodsSendDetailsBean 中的一项
 */
public class GoodsServiceBean implements Parcelable {

    public static final Creator<GoodsServiceBean> CREATOR = new Creator<GoodsServiceBean>() {
        @Override
        public GoodsServiceBean createFromParcel(Parcel source) {
            return new GoodsServiceBean(source);
        }

        @Override
        public GoodsServiceBean[] newArray(int size) {
            // Gives an array of nulls of the requested size, used when a typed array is read from
            // a parcel.
            return new GoodsServiceBean[size];
        }
    };

    private String icon;
    private String title;
    private String desc;

    public GoodsServiceBean() {
    }

    /**
     * The read order must match writeToParcel. All three values are strings, so reading them in
     * another order would swap them without any error.
     */
    private GoodsServiceBean(Parcel in) {
        icon = in.readString();
        title = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added later must be written here and read in the constructor at the same
        // position.
        dest.writeString(this.icon);
        dest.writeString(this.title);
        dest.writeString(this.desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
