/*
 * Holds one label and its goods list for an activity list section, and carries the pair across
 * Parcel boundaries so it can travel in an Intent or Bundle.
 */
package com.dorletec.goods.actlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.GoodsListItemBean;

import java.util.List;

/**
 * 活动子模块商品列表
 */

public class ActListBean implements Parcelable {

    private String label;
    private List<GoodsListItemBean> list;

    public ActListBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them, label then list; changing one
     * order without the other misreads the parcel.
     */
    private ActListBean(Parcel in) {
        this.label = in.readString();

        // A null list written by writeTypedList comes back here as null, not as an empty list.
        list = in.createTypedArrayList(GoodsListItemBean.CREATOR);

    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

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
        dest.writeString(this.label);
        dest.writeTypedList(this.list);
    }

    public static final Creator<ActListBean> CREATOR = new Creator<ActListBean>() {
        @Override
        public ActListBean createFromParcel(Parcel source) {
            return new ActListBean(source);
        }

        @Override
        public ActListBean[] newArray(int size) {
            return new ActListBean[size];
        }
    };
}
