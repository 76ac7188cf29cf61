/*
 * A promotion entry carrying an id, a name, a type code and a list of ZPItemBean items, made
 * Parcelable so it can travel between Android components in a Parcel. Nothing in the class sets
 * the fields except the private Parcel constructor, which CREATOR calls. Reading and writing must
 * keep the same field order.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.ZPItemBean;

import java.util.List;

/**
 * 促销活动（满减 type 1、满赠 type 2、满件组 type 3），PromotionBean 中的一项
 */
public class MJZBean implements Parcelable {

    public static final Creator<MJZBean> CREATOR = new Creator<MJZBean>() {
        @Override
        public MJZBean createFromParcel(Parcel source) {
            return new MJZBean(source);
        }

        @Override
        public MJZBean[] newArray(int size) {
            return new MJZBean[size];
        }
    };

    private String id;
    private String name;
    private String type;
    private List<ZPItemBean> list;

    public MJZBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them (id, name, type, list). Reordering
     * either side would shift each value into the wrong field.
     */
    private MJZBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        // If a null list was written, this gives back null rather than an empty list, so getList
        // can return null after unparceling.
        list = in.createTypedArrayList(ZPItemBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeTypedList(this.list);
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

    public String getType() {
        return type;
    }

    public List<ZPItemBean> getList() {
        return list;
    }
}
