/*
 * Wraps one order-list result: an info object and a list of order items, parceled in that order
 * and rebuilt through CREATOR.
 */
package com.dorletec.order.orderlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单列表模型
 */
public class OrderListBean implements Parcelable {
    private OrderListInfoBean info;
    private List<OrderListItemBean> list;

    public OrderListInfoBean getInfo() {
        return info;
    }

    public void setInfo(OrderListInfoBean info) {
        this.info = info;
    }

    public List<OrderListItemBean> getList() {
        return list;
    }

    public void setList(List<OrderListItemBean> list) {
        this.list = list;
    }

    public OrderListBean() {
    }

    private OrderListBean(Parcel in) {
        this.info = in.readParcelable(OrderListInfoBean.class.getClassLoader());
        // Reads what writeTypedList wrote: a count, then each item through
        // OrderListItemBean.CREATOR; a null list is written as -1 and read back as null.
        this.list = in.createTypedArrayList(OrderListItemBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.info, flags);
        // Items are written without class names, so every element must be an OrderListItemBean for
        // the read side to decode it.
        dest.writeTypedList(this.list);
    }

    public static final Creator<OrderListBean> CREATOR = new Creator<OrderListBean>() {
        @Override
        public OrderListBean createFromParcel(Parcel source) {
            return new OrderListBean(source);
        }

        @Override
        public OrderListBean[] newArray(int size) {
            return new OrderListBean[size];
        }
    };
}
