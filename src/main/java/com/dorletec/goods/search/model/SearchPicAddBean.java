/*
 * Models the search-page picture ad response as a list of entries, each pairing an image URL
 * string with a LinkBean action. Every class here is Parcelable, so the response can be passed
 * between Android components. The outer bean writes its list as a typed list of the nested entry
 * class. Each entry writes its action before its URL, the same order its private constructor reads
 * them back.
 */
package com.dorletec.goods.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.LinkBean;

import java.util.List;

public class SearchPicAddBean implements Parcelable {
    private List<SearchPicListBean> list;

    public SearchPicAddBean() {
    }

    private SearchPicAddBean(Parcel in) {
        // Rebuilds each element with SearchPicListBean.CREATOR; a null list written by
        // writeTypedList comes back as null.
        list = in.createTypedArrayList(SearchPicListBean.CREATOR);
    }

    public List<SearchPicListBean> getList() {
        return list;
    }

    public void setList(List<SearchPicListBean> list) {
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

    public static final Creator<SearchPicAddBean> CREATOR = new Creator<SearchPicAddBean>() {
        @Override
        public SearchPicAddBean createFromParcel(Parcel in) {
            return new SearchPicAddBean(in);
        }

        @Override
        public SearchPicAddBean[] newArray(int size) {
            return new SearchPicAddBean[size];
        }
    };

    public static class SearchPicListBean implements Parcelable {
        private LinkBean action;
        private String adurl;

        public SearchPicListBean() {
        }

        private SearchPicListBean(Parcel in) {
            // Passes LinkBean's class loader so the parcel can locate that class when recreating
            // the action. This read must come before the URL read.
            action = in.readParcelable(LinkBean.class.getClassLoader());
            adurl = in.readString();
        }

        public LinkBean getAction() {
            return action;
        }

        public void setAction(LinkBean action) {
            this.action = action;
        }

        public String getAdurl() {
            return adurl;
        }

        public void setAdurl(String adurl) {
            this.adurl = adurl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SearchPicListBean> CREATOR = new Creator<SearchPicListBean>() {
            @Override
            public SearchPicListBean createFromParcel(Parcel in) {
                return new SearchPicListBean(in);
            }

            @Override
            public SearchPicListBean[] newArray(int size) {
                return new SearchPicListBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The action must be written first and the URL second to match the constructor; a
            // mismatch would misread both fields.
            dest.writeParcelable(action, flags);
            dest.writeString(adurl);
        }
    }
}
