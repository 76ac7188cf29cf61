/*
 * Holds an id, a name and a list of ZPItemBean, and moves them through Android Parcels.
 * writeToParcel writes the two strings and then the list. The private constructor, reached via
 * CREATOR, reads them back in that order and rebuilds list elements through ZPItemBean.CREATOR.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.ZPItemBean;

import java.util.List;

public class ZPBean implements Parcelable{

    public static final Creator<ZPBean> CREATOR = new Creator<ZPBean>() {
        @Override
        public ZPBean createFromParcel(Parcel source) {
            return new ZPBean(source);
        }

        @Override
        public ZPBean[] newArray(int size) {
            return new ZPBean[size];
        }
    };

    private String id;
    private String name;
    private List<ZPItemBean> list;

    public ZPBean() {
    }

    private ZPBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        list = in.createTypedArrayList(ZPItemBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // A null list is written so that createTypedArrayList returns null rather than an empty
        // list; each element is written by its own writeToParcel.
        dest.writeTypedList(this.list);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ZPItemBean> getList() {
        return list;
    }

    public void setList(List<ZPItemBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
