/*
 * Groups one specification label with a list of StandardDataBean entries, each holding desc, id,
 * url and state strings. The outer class and the nested class are both Parcelables. The outer
 * class writes the label and then the list through writeTypedList, and the constructor reads them
 * back in the same order, rebuilding the list with StandardDataBean.CREATOR.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 规格实体类
 */
public class GoodsStandardEleBean implements Parcelable {

    private String standardlabel;
    private List<StandardDataBean> standarddata;

    public String getStandardlabel() {
        return standardlabel;
    }

    public void setStandardlabel(String standardlabel) {
        this.standardlabel = standardlabel;
    }

    public List<StandardDataBean> getStandarddata() {
        return standarddata;
    }

    public void setStandarddata(List<StandardDataBean> standarddata) {
        this.standarddata = standarddata;
    }

    public GoodsStandardEleBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.standardlabel);
        // A null list is written as -1 and comes back as null, not as an empty list.
        dest.writeTypedList(this.standarddata);
    }

    private GoodsStandardEleBean(Parcel in) {
        this.standardlabel = in.readString();
        // The nested CREATOR is used here, so StandardDataBean's write and read orders must agree
        // for this list to decode.
        this.standarddata = in.createTypedArrayList(StandardDataBean.CREATOR);
    }

    public static final Parcelable.Creator<GoodsStandardEleBean> CREATOR = new Parcelable.Creator<GoodsStandardEleBean>() {
        @Override
        public GoodsStandardEleBean createFromParcel(Parcel source) {
            return new GoodsStandardEleBean(source);
        }

        @Override
        public GoodsStandardEleBean[] newArray(int size) {
            return new GoodsStandardEleBean[size];
        }
    };

    /**
     * Element type of standarddata; it is static, so it needs no outer instance and can be created
     * from its CREATOR alone.
     */
    public static class StandardDataBean implements Parcelable {

        private String desc;
        private String id;
        private String url;
        private String state;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public StandardDataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order desc, id, url, state must match the private constructor below; a mismatch
            // swaps values without any error.
            dest.writeString(this.desc);
            dest.writeString(this.id);
            dest.writeString(this.url);
            dest.writeString(this.state);
        }

        private StandardDataBean(Parcel in) {
            this.desc = in.readString();
            this.id = in.readString();
            this.url = in.readString();
            this.state = in.readString();
        }

        /**
         * Required public static CREATOR for the nested type; createTypedArrayList in the outer
         * class calls createFromParcel once per element.
         */
        public static final Parcelable.Creator<StandardDataBean> CREATOR = new Parcelable.Creator<StandardDataBean>() {
            @Override
            public StandardDataBean createFromParcel(Parcel source) {
                return new StandardDataBean(source);
            }

            @Override
            public StandardDataBean[] newArray(int size) {
                return new StandardDataBean[size];
            }
        };
    }
}
