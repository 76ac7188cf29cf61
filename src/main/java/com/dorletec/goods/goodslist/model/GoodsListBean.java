/*
 * Carries one page of goods list results and lets it pass through a Parcel. The page holds
 * descriptive strings, a nested category block, a total count kept as text and the list of
 * GoodsListItemBean entries. writeToParcel and the private Parcel constructor handle the eleven
 * fields in one fixed order: strings, the nested bean through writeParcelable, and the item list
 * through writeTypedList. A new field must go in at the same position in both.
 */
package com.dorletec.goods.goodslist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.GoodsListItemBean;

import java.util.List;

public class GoodsListBean implements Parcelable {

    private String desc;
    /**
     * Nested category data. writeParcelable records its class name and accepts null, so it is
     * rebuilt through its own CREATOR or comes back null.
     */
    private GoodsListCategoryBean dynamicdata;
    private String icon;
    private String layouttype;
    private String name;
    private String resultid;
    /**
     * Kept as a String, so any numeric use has to parse it first.
     */
    private String totalcount;
    private String type;
    private String url;
    private String vurl;
    private List<GoodsListItemBean> list;

    public GoodsListBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. The category bean needs a class loader
     * because readParcelable finds its creator from the recorded class name.
     */
    private GoodsListBean(Parcel in) {
        desc = in.readString();
        dynamicdata = in.readParcelable(GoodsListCategoryBean.class.getClassLoader());
        icon = in.readString();
        layouttype = in.readString();
        name = in.readString();
        resultid = in.readString();
        totalcount = in.readString();
        type = in.readString();
        url = in.readString();
        vurl = in.readString();
        // A list written as null comes back null, not as an empty list.
        list = in.createTypedArrayList(GoodsListItemBean.CREATOR);
    }

    public static final Parcelable.Creator<GoodsListBean> CREATOR = new Parcelable.Creator<GoodsListBean>() {
        @Override
        public GoodsListBean createFromParcel(Parcel source) {
            return new GoodsListBean(source);
        }

        @Override
        public GoodsListBean[] newArray(int size) {
            return new GoodsListBean[size];
        }
    };

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public GoodsListCategoryBean getDynamicdata() {
        return dynamicdata;
    }

    public void setDynamicdata(GoodsListCategoryBean dynamicdata) {
        this.dynamicdata = dynamicdata;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLayouttype() {
        return layouttype;
    }

    public void setLayouttype(String layouttype) {
        this.layouttype = layouttype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResultid() {
        return resultid;
    }

    public void setResultid(String resultid) {
        this.resultid = resultid;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

    public List<GoodsListItemBean> getList() {
        return list;
    }

    public void setList(List<GoodsListItemBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        // Passes the caller's flags on so the nested bean is written in the same context.
        dest.writeParcelable(this.dynamicdata, flags);
        dest.writeString(this.icon);
        dest.writeString(this.layouttype);
        dest.writeString(this.name);
        dest.writeString(this.resultid);
        dest.writeString(this.totalcount);
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeString(this.vurl);
        dest.writeTypedList(this.list);
    }
}
