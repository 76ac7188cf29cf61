/*
 * Wraps the category list found in GoodsListBean's dynamic data. It moves the list through a
 * Parcel using writeTypedList and createTypedArrayList with CategoryItemBean.CREATOR.
 */
package com.dorletec.goods.goodslist.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GoodsListCategoryBean implements Parcelable {

    private List<CategoryItemBean> category;

    public GoodsListCategoryBean() {

    }

    private GoodsListCategoryBean(Parcel in) {
        // A null category list is written as a null marker and read back as null.
        category = in.createTypedArrayList(CategoryItemBean.CREATOR);
    }

    public static final Parcelable.Creator<GoodsListCategoryBean> CREATOR = new Parcelable.Creator<GoodsListCategoryBean>() {
        @Override
        public GoodsListCategoryBean createFromParcel(Parcel source) {
            return new GoodsListCategoryBean(source);
        }

        @Override
        public GoodsListCategoryBean[] newArray(int size) {
            return new GoodsListCategoryBean[size];
        }
    };

    public List<CategoryItemBean> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryItemBean> category) {
        this.category = category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.category);
    }

}
