/*
 * Holds one brand's six text fields so they can be passed between Android components as a
 * Parcelable. writeToParcel puts the strings into a Parcel in declaration order. The private
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * sequences must stay aligned, or every later field lands in the wrong slot.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 品牌信息实体类
 */
public class GoodsBrandBean implements Parcelable {

    /**
     * Any field may be null; Parcel.writeString records null and readString returns it, so a
     * missing value survives a round trip as null.
     */
    private String branddescription;
    private String brandid;
    private String brandname;
    private String brandurl;
    private String country;
    private String countryimg;

    public String getBranddescription() {
        return branddescription;
    }

    public void setBranddescription(String branddescription) {
        this.branddescription = branddescription;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getBrandurl() {
        return brandurl;
    }

    public void setBrandurl(String brandurl) {
        this.brandurl = brandurl;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryimg() {
        return countryimg;
    }

    public void setCountryimg(String countryimg) {
        this.countryimg = countryimg;
    }

    public GoodsBrandBean() {
    }

    @Override
    public int describeContents() {
        // Zero because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.branddescription);
        dest.writeString(this.brandid);
        dest.writeString(this.brandname);
        dest.writeString(this.brandurl);
        dest.writeString(this.country);
        dest.writeString(this.countryimg);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so a new field must be added
     * at the same position in both methods.
     */
    private GoodsBrandBean(Parcel in) {
        this.branddescription = in.readString();
        this.brandid = in.readString();
        this.brandname = in.readString();
        this.brandurl = in.readString();
        this.country = in.readString();
        this.countryimg = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild instances, so it must stay public, static and
     * named CREATOR; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<GoodsBrandBean> CREATOR = new Parcelable.Creator<GoodsBrandBean>() {
        @Override
        public GoodsBrandBean createFromParcel(Parcel source) {
            return new GoodsBrandBean(source);
        }

        @Override
        public GoodsBrandBean[] newArray(int size) {
            return new GoodsBrandBean[size];
        }
    };
}
