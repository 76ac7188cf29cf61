/*
 * Holds the group information of a group buy: text values such as buy, end time, info URL, limit,
 * name and remain, plus lists of notices, order ids, products and member users. It is parcelable,
 * but only the six strings and the product list take part; nvs, orders and users live only in
 * memory.
 */
package com.dorletec.goods.gbdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.GBUsersBean;
import com.dorletec.common.bean.NvsBean;

import java.util.List;

public class GroupInfoBean implements Parcelable {

    private String buy;
    private String endtime;
    private String infourl;
    private String limit;
    private String name;
    private String remain;
    private List<NvsBean> nvs;
    private List<OrderIdBean> orders;
    private List<GBProductsBean> products;
    private List<GBUsersBean> users;

    public GroupInfoBean() {}

    /**
     * The read order must mirror writeToParcel: six strings, then the typed product list. Nvs,
     * orders and users are never read, so an instance rebuilt from a Parcel has them null until
     * they are set again.
     */
    private GroupInfoBean(Parcel in) {
        buy = in.readString();
        endtime = in.readString();
        infourl = in.readString();
        limit = in.readString();
        name = in.readString();
        remain = in.readString();
        // Rebuilds each product through GBProductsBean.CREATOR; a null list written by
        // writeTypedList comes back as null, and an empty list as an empty list.
        products = in.createTypedArrayList(GBProductsBean.CREATOR);
    }

    public static final Creator<GroupInfoBean> CREATOR = new Creator<GroupInfoBean>() {
        @Override
        public GroupInfoBean createFromParcel(Parcel in) {
            return new GroupInfoBean(in);
        }

        @Override
        public GroupInfoBean[] newArray(int size) {
            return new GroupInfoBean[size];
        }
    };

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

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public List<NvsBean> getNvs() {
        return nvs;
    }

    public void setNvs(List<NvsBean> nvs) {
        this.nvs = nvs;
    }

    public List<OrderIdBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderIdBean> orders) {
        this.orders = orders;
    }

    public List<GBProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<GBProductsBean> products) {
        this.products = products;
    }

    public List<GBUsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<GBUsersBean> users) {
        this.users = users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buy);
        dest.writeString(endtime);
        dest.writeString(infourl);
        dest.writeString(limit);
        dest.writeString(name);
        dest.writeString(remain);
        // Writes the list length followed by each product, or a negative marker for null, which
        // the private constructor reads back with createTypedArrayList.
        dest.writeTypedList(products);
    }
}
