/*
 * Holds an order number and a list of nested ListBean items, each carrying one orderid string.
 * Both are parcelled outer-first: orderno, then the typed list. Each element's fields are written
 * by ListBean's own writeToParcel and rebuilt through ListBean.CREATOR, so the nested pair must
 * stay in step just as the outer pair does.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SubmitOrderBean implements Parcelable{

    /**
     * orderno : 订单编号
     * list : [{"orderid":"订单id"}]
     */

    private String orderno;
    /**
     * A null list and an empty list stay distinct across a parcel round trip, because
     * writeTypedList encodes null as length -1.
     */
    private List<ListBean> list;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderno);
        // Written after orderno. The private constructor reads them in the same sequence.
        dest.writeTypedList(this.list);
    }

    public SubmitOrderBean() {
    }

    private SubmitOrderBean(Parcel in) {
        this.orderno = in.readString();
        // ListBean.CREATOR is read when this line runs, after ListBean has been loaded. Its
        // declaration below CREATOR in this file does not affect initialization order.
        this.list = in.createTypedArrayList(ListBean.CREATOR);
    }

    public static final Creator<SubmitOrderBean> CREATOR = new Creator<SubmitOrderBean>() {
        public SubmitOrderBean readSubmitOrder(Parcel in) {
            return new SubmitOrderBean(in);
        }

        @Override
        public SubmitOrderBean createFromParcel(Parcel source) {
            return readSubmitOrder(source);
        }

        public SubmitOrderBean[] newSubmitOrderArray(int size) {
            return new SubmitOrderBean[size];
        }

        @Override
        public SubmitOrderBean[] newArray(int size) {
            return newSubmitOrderArray(size);
        }
    };

    /**
     * Holds one order id as a string. Its Parcel form is that single string.
     */
    public static class ListBean implements Parcelable{
        /**
         * orderid : 订单id
         */

        private String orderid;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.orderid);
        }

        public ListBean() {
        }

        /**
         * Reads the single string written by writeToParcel above.
         */
        private ListBean(Parcel in) {
            this.orderid = in.readString();
        }

        /**
         * createTypedArrayList in the outer class uses this CREATOR for every element, so it must
         * stay public static final and keep this name.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            public ListBean readOrderListItem(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean createFromParcel(Parcel source) {
                return readOrderListItem(source);
            }

            public ListBean[] newOrderListItemArray(int size) {
                return new ListBean[size];
            }

            @Override
            public ListBean[] newArray(int size) {
                return newOrderListItemArray(size);
            }
        };
    }
}
