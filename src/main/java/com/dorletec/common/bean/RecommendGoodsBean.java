/*
 * Wraps a list of goods items so the list can be passed as one parcelable. Its entire Parcel form
 * is that typed list.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecommendGoodsBean implements Parcelable{

    private List<GoodsListItemBean> list;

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
        // writeTypedList writes the size, then each element's own fields without class names. A
        // null list is written as length -1.
        dest.writeTypedList(this.list);
    }

    public RecommendGoodsBean() {
    }

    private RecommendGoodsBean(Parcel in) {
        // Each element is rebuilt through GoodsListItemBean.CREATOR. A -1 length returns null, so
        // a null list stays null and an empty list stays empty.
        this.list = in.createTypedArrayList(GoodsListItemBean.CREATOR);
    }

    public static final Creator<RecommendGoodsBean> CREATOR = new Creator<RecommendGoodsBean>() {
        public RecommendGoodsBean readRecommendGoods(Parcel in) {
            return new RecommendGoodsBean(in);
        }

        @Override
        public RecommendGoodsBean createFromParcel(Parcel source) {
            return readRecommendGoods(source);
        }

        public RecommendGoodsBean[] newRecommendGoodsArray(int size) {
            return new RecommendGoodsBean[size];
        }

        @Override
        public RecommendGoodsBean[] newArray(int size) {
            return newRecommendGoodsArray(size);
        }
    };
}
