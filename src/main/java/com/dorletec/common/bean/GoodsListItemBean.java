/*
 * Carries one product listing, made of twelve strings from goodsdesc to placedelivery plus a list
 * of label strings, and parcels it for passing between Android components. writeToParcel writes
 * the twelve strings and then the list. The private constructor, reached through CREATOR, reads
 * them back in the same order, so the list must stay last on both sides or be moved on both
 * together.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GoodsListItemBean implements Parcelable{
    /**
     * The framework uses this to rebuild items through the private constructor and to allocate
     * arrays with every slot null.
     */
    public static final Creator<GoodsListItemBean> CREATOR = new Creator<GoodsListItemBean>() {
        @Override
        public GoodsListItemBean createFromParcel(Parcel source) {
            return new GoodsListItemBean(source);
        }

        @Override
        public GoodsListItemBean[] newArray(int size) {
            return new GoodsListItemBean[size];
        }
    };
    private String goodsdesc;
    private String goodsid;
    private String goodsname;
    private String goodsrecordname;
    private String goodstradestate;
    private String goodsurl;
    private String orignprice;
    private String praiserate;
    private String purchasenum;
    private String sellprice;
    private String stock;
    private String placedelivery;
    /**
     * May be null. A null list is written with a length of -1 and read back as null, not as an
     * empty list.
     */
    private List<String> label;

    public GoodsListItemBean() {

    }

    /**
     * Reads the twelve strings in the write order, then rebuilds label as a new ArrayList of
     * strings.
     */
    private GoodsListItemBean(Parcel in) {
        this.goodsdesc = in.readString();
        this.goodsid = in.readString();
        this.goodsname = in.readString();
        this.goodsrecordname = in.readString();
        this.goodstradestate = in.readString();
        this.goodsurl = in.readString();
        this.orignprice = in.readString();
        this.praiserate = in.readString();
        this.purchasenum = in.readString();
        this.sellprice = in.readString();
        this.stock = in.readString();
        // placedelivery is read before label because writeToParcel writes it before the list. Its
        // getter sitting after label's has no bearing on the layout.
        this.placedelivery = in.readString();
        this.label = in.createStringArrayList();
    }

    public String getGoodsdesc() {
        return goodsdesc;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.goodsdesc = goodsdesc;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsrecordname() {
        return goodsrecordname;
    }

    public void setGoodsrecordname(String goodsrecordname) {
        this.goodsrecordname = goodsrecordname;
    }

    public String getGoodstradestate() {
        return goodstradestate;
    }

    public void setGoodstradestate(String goodstradestate) {
        this.goodstradestate = goodstradestate;
    }

    public String getGoodsurl() {
        return goodsurl;
    }

    public void setGoodsurl(String goodsurl) {
        this.goodsurl = goodsurl;
    }

    public String getOrignprice() {
        return orignprice;
    }

    public void setOrignprice(String orignprice) {
        this.orignprice = orignprice;
    }

    public String getPraiserate() {
        return praiserate;
    }

    public void setPraiserate(String praiserate) {
        this.praiserate = praiserate;
    }

    public String getPurchasenum() {
        return purchasenum;
    }

    public void setPurchasenum(String purchasenum) {
        this.purchasenum = purchasenum;
    }

    public String getSellprice() {
        return sellprice;
    }

    public void setSellprice(String sellprice) {
        this.sellprice = sellprice;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this item.
     */
    public List<String> getLabel() {
        return label;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show here and in the next
     * parcel write.
     */
    public void setLabel(List<String> label) {
        this.label = label;
    }

    public String getPlacedelivery() {
        return placedelivery;
    }

    public void setPlacedelivery(String placedelivery) {
        this.placedelivery = placedelivery;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsdesc);
        dest.writeString(this.goodsid);
        dest.writeString(this.goodsname);
        dest.writeString(this.goodsrecordname);
        dest.writeString(this.goodstradestate);
        dest.writeString(this.goodsurl);
        dest.writeString(this.orignprice);
        dest.writeString(this.praiserate);
        dest.writeString(this.purchasenum);
        dest.writeString(this.sellprice);
        dest.writeString(this.stock);
        dest.writeString(this.placedelivery);
        // Written last, after placedelivery. The constructor reads it last with
        // createStringArrayList, which expects this string-list form.
        dest.writeStringList(this.label);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are carried.
        return 0;
    }
}
