/*
 * A category id and name that can be parcelled. Fields are written and read in the order id, name.
 * Unlike the read-only promotion beans, it has public setters, so callers can build or change
 * entries without going through a Parcel.
 */
package com.dorletec.goods.goodslist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品列表顶部的分类：分类 id 和名称
 */
public class CategoryItemBean implements Parcelable {

    public static final Creator<CategoryItemBean> CREATOR = new Creator<CategoryItemBean>() {
        @Override
        public CategoryItemBean createFromParcel(Parcel source) {
            return new CategoryItemBean(source);
        }

        @Override
        public CategoryItemBean[] newArray(int size) {
            return new CategoryItemBean[size];
        }
    };

    private String id;
    private String name;

    public CategoryItemBean() {
    }

    /**
     * Must read id before name, matching writeToParcel. Swapping them would show ids as category
     * names.
     */
    private CategoryItemBean(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters let callers create entries locally, for example with the no-arg constructor. The
     * parcel format does not change.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
