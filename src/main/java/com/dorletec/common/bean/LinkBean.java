/*
 * Carries three string fields and makes them Parcelable, so an instance can be written to and
 * rebuilt from an Android Parcel. writeToParcel and the private Parcel constructor use the same
 * field order, and any new field must follow that order in both places.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkBean  implements Parcelable{
    public LinkBean() {
    }

    private String link;
    private String parameter;
    private String type;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads link, parameter and type in the order writeToParcel wrote them. Only CREATOR calls
     * this constructor, and a null field comes back as null.
     */
    private LinkBean(Parcel in) {
        this.link = in.readString();
        this.parameter = in.readString();
        this.type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.link);
        dest.writeString(this.parameter);
        dest.writeString(this.type);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LinkBean> CREATOR = new Creator<LinkBean>() {
        @Override
        public LinkBean createFromParcel(Parcel source) {
            return new LinkBean(source);
        }

        @Override
        public LinkBean[] newArray(int size) {
            return new LinkBean[size];
        }
    };
}
