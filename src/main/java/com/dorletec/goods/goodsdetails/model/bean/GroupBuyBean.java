/*
 * Holds one group-buy record as eight strings plus two nested lists, and moves it across Android
 * Parcels. writeToParcel writes the strings, then the groups list, then the products list. CREATOR
 * calls the private constructor, which reads them back in exactly that order. A Parcel carries no
 * field names, so the two sequences must stay in step. List elements are written and rebuilt
 * through GroupsBean and ProductsBean, so their layouts matter too. The public no-argument
 * constructor leaves every field null until a setter runs.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupBuyBean implements Parcelable{
    /**
     * The Parcel framework, including readParcelable in PromotionBean, uses this to rebuild
     * instances; newArray only allocates an array of nulls.
     */
    public static final Creator<GroupBuyBean> CREATOR = new Creator<GroupBuyBean>() {
        @Override
        public GroupBuyBean createFromParcel(Parcel source) {
            return new GroupBuyBean(source);
        }

        @Override
        public GroupBuyBean[] newArray(int size) {
            return new GroupBuyBean[size];
        }
    };

    private String buy;
    private String endtime;
    private String groupcode;
    private String infourl;
    private String limit;
    private String name;
    private String role;
    private String status;
    private List<GroupsBean> groups;
    private List<ProductsBean> products;

    public GroupBuyBean() {
    }

    /**
     * Reads must follow the order in writeToParcel; adding a field means inserting a read and a
     * write at the same position, or every later value shifts into the wrong field. A list written
     * as null comes back as null, not as an empty list.
     */
    private GroupBuyBean(Parcel in) {
        buy = in.readString();
        endtime = in.readString();
        groupcode = in.readString();
        infourl = in.readString();
        limit = in.readString();
        name = in.readString();
        role = in.readString();
        status = in.readString();
        groups = in.createTypedArrayList(GroupsBean.CREATOR);
        products = in.createTypedArrayList(ProductsBean.CREATOR);
    }

    public String getBuy() {
        return buy;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getGroupcode() {
        return groupcode;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }

    public String getInfourl() {
        return infourl;
    }

    public void setInfourl(String infourl) {
        this.infourl = infourl;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show in this bean.
     */
    public List<GroupsBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupsBean> groups) {
        this.groups = groups;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buy);
        dest.writeString(this.endtime);
        dest.writeString(this.groupcode);
        dest.writeString(this.infourl);
        dest.writeString(this.limit);
        dest.writeString(this.name);
        dest.writeString(this.role);
        dest.writeString(this.status);
        // Each element is written by its own writeToParcel, and the constructor reads it back with
        // the matching CREATOR.
        dest.writeTypedList(this.groups);
        dest.writeTypedList(this.products);
    }
}
