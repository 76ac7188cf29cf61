/*
 * Holds the return-progress steps for a settlement, each a label and a time string, and writes
 * them to and reads them from an Android Parcel. The outer bean parcels its list through
 * ReturnProgressItemBean.CREATOR, so both classes must keep their write and read orders matched.
 */
package com.dorletec.order.orderdetails.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReturnProgressBean implements Parcelable {

    private List<ReturnProgressItemBean> list;

    public ReturnProgressBean() {}

    public List<ReturnProgressItemBean> getList() {
        return list;
    }

    public void setList(List<ReturnProgressItemBean> list) {
        this.list = list;
    }

    private ReturnProgressBean(Parcel in) {
        // createTypedArrayList returns null when writeTypedList wrote a null list, so a null list
        // survives the round trip as null.
        list = in.createTypedArrayList(ReturnProgressItemBean.CREATOR);
    }

    public static final Creator<ReturnProgressBean> CREATOR = new Creator<ReturnProgressBean>() {
        @Override
        public ReturnProgressBean createFromParcel(Parcel in) {
            return new ReturnProgressBean(in);
        }

        @Override
        public ReturnProgressBean[] newArray(int size) {
            return new ReturnProgressBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a count, then each item through its own writeToParcel; this must mirror the
        // Parcel constructor above.
        dest.writeTypedList(list);
    }

    public static class ReturnProgressItemBean implements Parcelable {
        private String label; //进度内容
        private String time; //进度时间

        public ReturnProgressItemBean() {}

        /**
         * Reads label then time, the same order writeToParcel writes them; swapping either side
         * would exchange the two values.
         */
        private ReturnProgressItemBean(Parcel in) {
            label = in.readString();
            time = in.readString();
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
            dest.writeString(time);
        }

        public static final Creator<ReturnProgressItemBean> CREATOR = new Creator<ReturnProgressItemBean>() {
            @Override
            public ReturnProgressItemBean createFromParcel(Parcel in) {
                return new ReturnProgressItemBean(in);
            }

            @Override
            public ReturnProgressItemBean[] newArray(int size) {
                return new ReturnProgressItemBean[size];
            }
        };
    }
}
