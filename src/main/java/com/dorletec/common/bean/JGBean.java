/*
 * Holds six string fields for one record and lets it be written to and rebuilt from an Android
 * Parcel. writeToParcel writes the fields in a fixed order, and the private Parcel constructor,
 * reached only through CREATOR, reads them back in that same order. The two sequences must stay in
 * step because strings in a parcel carry no field names, so any added field goes into the same
 * slot in both places.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JGBean implements  Parcelable{
    private String entityid;
    private String needbuycount;
    private String rule;
    private String title;
    private String label;
    private String maingoodsid;

    public JGBean() {
    }

    /**
     * Rebuilds an instance from a parcel. Each readString takes the next string in the stream, so
     * this order must match writeToParcel exactly. A field written as null comes back as null.
     */
    private JGBean(Parcel in) {
        this.entityid = in.readString();
        this.needbuycount = in.readString();
        this.rule = in.readString();
        this.title = in.readString();
        this.label = in.readString();
        this.maingoodsid = in.readString();
    }

    public String getEntityid() {
        return entityid;
    }

    public void setEntityid(String entityid) {
        this.entityid = entityid;
    }

    public String getNeedbuycount() {
        return needbuycount;
    }

    public void setNeedbuycount(String needbuycount) {
        this.needbuycount = needbuycount;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMaingoodsid() {
        return maingoodsid;
    }

    public void setMaingoodsid(String maingoodsid) {
        this.maingoodsid = maingoodsid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.entityid);
        dest.writeString(this.needbuycount);
        dest.writeString(this.rule);
        dest.writeString(this.title);
        dest.writeString(this.label);
        dest.writeString(this.maingoodsid);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }


    public static final Creator<JGBean> CREATOR = new Creator<JGBean>() {
        @Override
        public JGBean createFromParcel(Parcel source) {
            return new JGBean(source);
        }

        @Override
        public JGBean[] newArray(int size) {
            return new JGBean[size];
        }
    };
}
