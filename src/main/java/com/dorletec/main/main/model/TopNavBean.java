/*
 * Holds one top-navigation entry, four strings and a nested LinkBean, and is Parcelable so lists
 * of it can be carried inside SkinBean. writeToParcel sits above the accessors but follows the
 * same order as the private Parcel constructor: icon, isshow, link, menu, sort.
 */
package com.dorletec.main.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.LinkBean;

public class TopNavBean implements Parcelable {

    private String icon;
    private String isshow;
    private LinkBean link;
    private String menu;
    private String sort;

    public TopNavBean() {
    }

    private TopNavBean(Parcel in) {
        icon = in.readString();
        isshow = in.readString();
        // The LinkBean is read third, between isshow and menu, because writeToParcel writes it in
        // that position; its class loader lets the nested type be instantiated.
        link = in.readParcelable(LinkBean.class.getClassLoader());
        menu = in.readString();
        sort = in.readString();
    }

    public static final Creator<TopNavBean> CREATOR = new Creator<TopNavBean>() {
        @Override
        public TopNavBean createFromParcel(Parcel in) {
            return new TopNavBean(in);
        }

        @Override
        public TopNavBean[] newArray(int size) {
            return new TopNavBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(isshow);
        // writeParcelable stores the class name along with the data, and a null link is written as
        // a marker that reads back as null.
        dest.writeParcelable(link, flags);
        dest.writeString(menu);
        dest.writeString(sort);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public LinkBean getLink() {
        return link;
    }

    public void setLink(LinkBean link) {
        this.link = link;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
