/*
 * Models the trending-search response as a list of items, each with a display label, a LinkBean
 * target and a type string. Every class here is Parcelable, so the whole response can be passed
 * between Android components. The outer bean parcels its list as a typed list of the nested item
 * class. Each item writes label, link and type in a fixed order, and its private constructor reads
 * them back in that same order.
 */
package com.dorletec.goods.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.LinkBean;

import java.util.List;

public class HotSearchBean implements Parcelable {
    private List<HotSearchItemBean> list;

    public HotSearchBean() {
    }

    private HotSearchBean(Parcel in) {
        // Uses the nested item CREATOR, so each element is rebuilt through HotSearchItemBean's
        // parcel constructor; a null list written by writeTypedList comes back as null.
        list = in.createTypedArrayList(HotSearchItemBean.CREATOR);
    }

    public List<HotSearchItemBean> getList() {
        return list;
    }

    public void setList(List<HotSearchItemBean> list) {
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HotSearchBean> CREATOR = new Creator<HotSearchBean>() {
        @Override
        public HotSearchBean createFromParcel(Parcel in) {
            return new HotSearchBean(in);
        }

        @Override
        public HotSearchBean[] newArray(int size) {
            return new HotSearchBean[size];
        }
    };

    public static class HotSearchItemBean implements Parcelable {
        private String label;
        private LinkBean link;
        private String type;

        public HotSearchItemBean() {
        }

        private HotSearchItemBean(Parcel in) {
            label = in.readString();
            // Passes LinkBean's class loader so the parcel can find that class when recreating the
            // link. This read must sit between the two string reads to match writeToParcel.
            link = in.readParcelable(LinkBean.class.getClassLoader());
            type = in.readString();
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public LinkBean getLink() {
            return link;
        }

        public void setLink(LinkBean link) {
            this.link = link;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<HotSearchItemBean> CREATOR = new Creator<HotSearchItemBean>() {
            @Override
            public HotSearchItemBean createFromParcel(Parcel in) {
                return new HotSearchItemBean(in);
            }

            @Override
            public HotSearchItemBean[] newArray(int size) {
                return new HotSearchItemBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
            // The order label, link, type must match the reading constructor; swapping any two
            // would make the strings and the link be read from the wrong positions.
            dest.writeParcelable(link, flags);
            dest.writeString(type);
        }
    }
}
