/*
 * Carries a delivery address (addr, addrid and detail) together with a list of GoodsServiceBean
 * entries across a Parcel. The three strings are written first and the service list last. The
 * private constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 送货信息实体类
 */
public class GoodsSendDetailsBean implements Parcelable {

    private String addr;
    private String addrid;
    private String detail;
    private List<GoodsServiceBean> service;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAddrid() {
        return addrid;
    }

    public void setAddrid(String addrid) {
        this.addrid = addrid;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public List<GoodsServiceBean> getService() {
        return service;
    }

    public void setService(List<GoodsServiceBean> service) {
        this.service = service;
    }

    public GoodsSendDetailsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addr);
        dest.writeString(this.addrid);
        dest.writeString(this.detail);
        // Written as a count plus elements; a null list is written as -1 and comes back as null
        // from createTypedArrayList, so getService may return null after unparceling.
        dest.writeTypedList(this.service);
    }

    private GoodsSendDetailsBean(Parcel in) {
        this.addr = in.readString();
        this.addrid = in.readString();
        this.detail = in.readString();
        // GoodsServiceBean.CREATOR rebuilds each element, so that type must write and read its own
        // fields in matching order for this list to decode.
        this.service = in.createTypedArrayList(GoodsServiceBean.CREATOR);
    }

    public static final Parcelable.Creator<GoodsSendDetailsBean> CREATOR = new Parcelable.Creator<GoodsSendDetailsBean>() {
        @Override
        public GoodsSendDetailsBean createFromParcel(Parcel source) {
            return new GoodsSendDetailsBean(source);
        }

        @Override
        public GoodsSendDetailsBean[] newArray(int size) {
            return new GoodsSendDetailsBean[size];
        }
    };
}
