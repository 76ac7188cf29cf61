/*
 * Holds the recommended goods returned for a search as one list of GoodsListItemBean. It moves the
 * list through a Parcel using writeTypedList and createTypedArrayList with the item's CREATOR.
 */
package com.dorletec.goods.goodslist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.GoodsListItemBean;

import java.util.List;

public class PushGoodsListBean implements Parcelable {

    private List<GoodsListItemBean> list;

    public PushGoodsListBean() {

    }

    private PushGoodsListBean(Parcel in) {
        // A list written as null is read back as null rather than as an empty list.
        list = in.createTypedArrayList(GoodsListItemBean.CREATOR);
    }

    public static final Creator<PushGoodsListBean> CREATOR = new Parcelable.Creator<PushGoodsListBean>() {
        @Override
        public PushGoodsListBean createFromParcel(Parcel source) {
            return new PushGoodsListBean(source);
        }

        @Override
        public PushGoodsListBean[] newArray(int size) {
            return new PushGoodsListBean[size];
        }
    };

    public List<GoodsListItemBean> getList() {
        return list;
    }

    public void setList(List<GoodsListItemBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }
}
