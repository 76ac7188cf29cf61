/*
 * Holds one item's listing data as strings and carries it between Android components as a
 * Parcelable. Ten fields travel through the parcel. writeToParcel writes them in a fixed order,
 * and the private Parcel constructor, reached through CREATOR, reads them back in that same order.
 * itemState lives only in memory and is never written, so a copy rebuilt from a parcel has
 * itemState null until setItemState is called. Numeric-looking values such as price, stock and
 * rate stay strings, so any parsing is left to callers.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZPItemBean implements Parcelable {

    /**
     * Framework entry point for unparceling: createFromParcel delegates to the private
     * constructor, and newArray allocates an array of the requested size with every slot null.
     */
    public static final Creator<ZPItemBean> CREATOR = new Creator<ZPItemBean>() {
        @Override
        public ZPItemBean createFromParcel(Parcel source) {
            return new ZPItemBean(source);
        }

        @Override
        public ZPItemBean[] newArray(int size) {
            return new ZPItemBean[size];
        }
    };
    private String count;
    private String desc; // 描述
    private String goodstradestate;
    private String id;
    private String name;
    private String praiserate; // 好评率
    private String price;
    private String purchasenum;
    private String stock; // 库存
    private String url;
    /**
     * Set only through setItemState, and left out of both writeToParcel and the Parcel
     * constructor.
     */
    private String itemState; // 不参与序列化
    public ZPItemBean() {
    }

    /**
     * Reads the ten strings in exactly the order writeToParcel writes them. Reordering either side
     * without the other shifts every value into the wrong field, with no error, because all fields
     * are strings.
     */
    private ZPItemBean(Parcel source) {
        this.count = source.readString();
        this.desc = source.readString();
        this.goodstradestate = source.readString();
        this.id = source.readString();
        this.name = source.readString();
        this.praiserate = source.readString();
        this.price = source.readString();
        this.purchasenum = source.readString();
        this.stock = source.readString();
        this.url = source.readString();
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGoodstradestate() {
        return goodstradestate;
    }

    public void setGoodstradestate(String goodstradestate) {
        this.goodstradestate = goodstradestate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPraiserate() {
        return praiserate;
    }

    public void setPraiserate(String praiserate) {
        this.praiserate = praiserate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPurchasenum() {
        return purchasenum;
    }

    public void setPurchasenum(String purchasenum) {
        this.purchasenum = purchasenum;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getItemState() {
        return itemState;
    }

    public void setItemState(String itemState) {
        this.itemState = itemState;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.count);
        dest.writeString(this.desc);
        dest.writeString(this.goodstradestate);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.praiserate);
        dest.writeString(this.price);
        dest.writeString(this.purchasenum);
        dest.writeString(this.stock);
        dest.writeString(this.url);
    }
}
