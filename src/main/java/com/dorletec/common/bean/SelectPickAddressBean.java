package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Pairs an isuse string with a list of PickAddressBean records and parcels both. Each list element
 * brings its nested image and contact objects, so one call here writes the whole tree.
 */
public class SelectPickAddressBean implements Parcelable{


    /**
     * isuse : 0
     * list : [{"addrid":"2","name":"自","phone":"1","pickaddress":"11","pickid":"5","pickname":"2","pickphone":"3","remark":"备","idcard":"身份证","isdefault":"0","map":{"imgurl":"图片链接"},"user":{"name":"自提员姓名","phone":"自提点电话"}}]
     */

    private String isuse;
    /**
     * Each element is a full PickAddressBean, including its own MapBean and PickUserBean.
     */
    private List<PickAddressBean> list;

    public String getIsuse() {
        return isuse;
    }

    public void setIsuse(String isuse) {
        this.isuse = isuse;
    }

    public List<PickAddressBean> getList() {
        return list;
    }

    public void setList(List<PickAddressBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isuse);
        // The list goes after isuse. writeTypedList calls each element's writeToParcel directly,
        // without storing class names, so every element must really be a PickAddressBean.
        dest.writeTypedList(this.list);
    }

    public SelectPickAddressBean() {
    }

    private SelectPickAddressBean(Parcel in) {
        this.isuse = in.readString();
        // PickAddressBean.CREATOR rebuilds each element in turn. A null list written as -1 reads
        // back as null.
        this.list = in.createTypedArrayList(PickAddressBean.CREATOR);
    }

    public static final Creator<SelectPickAddressBean> CREATOR = new Creator<SelectPickAddressBean>() {
        public SelectPickAddressBean readSelectPickAddress(Parcel in) {
            return new SelectPickAddressBean(in);
        }

        @Override
        public SelectPickAddressBean createFromParcel(Parcel source) {
            return readSelectPickAddress(source);
        }

        public SelectPickAddressBean[] newSelectPickAddressArray(int size) {
            return new SelectPickAddressBean[size];
        }

        @Override
        public SelectPickAddressBean[] newArray(int size) {
            return newSelectPickAddressArray(size);
        }
    };
}
