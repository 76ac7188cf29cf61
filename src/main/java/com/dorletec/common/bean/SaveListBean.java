/*
 * Wraps a list of cart items so the list can travel as one parcelable. The Parcel form is just
 * that typed list.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SaveListBean implements Parcelable{

    private List<CartChildItemBean> goodsList;

    public List<CartChildItemBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<CartChildItemBean> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size and then each element's fields. A null goodsList is encoded as length
        // -1.
        dest.writeTypedList(this.goodsList);
    }

    public SaveListBean() {
    }

    private SaveListBean(Parcel in) {
        // Each element is rebuilt with CartChildItemBean.CREATOR. A -1 length gives back null, and
        // zero gives an empty ArrayList.
        this.goodsList = in.createTypedArrayList(CartChildItemBean.CREATOR);
    }

    public static final Creator<SaveListBean> CREATOR = new Creator<SaveListBean>() {
        public SaveListBean readSaveList(Parcel in) {
            return new SaveListBean(in);
        }

        @Override
        public SaveListBean createFromParcel(Parcel source) {
            return readSaveList(source);
        }

        public SaveListBean[] newSaveListArray(int size) {
            return new SaveListBean[size];
        }

        @Override
        public SaveListBean[] newArray(int size) {
            return newSaveListArray(size);
        }
    };
}
