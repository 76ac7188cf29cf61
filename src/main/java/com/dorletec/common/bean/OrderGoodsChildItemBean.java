/*
 * Describes one goods item as a Parcelable bundling sixteen string fields, two nested refund beans
 * and a list of FreeBean entries. OrderGoodsParentItemBean keeps a list of these and parcels it
 * with writeTypedList, which calls writeToParcel here; it later uses CREATOR to rebuild each item.
 * The parcel order differs from the declaration order because free is written last, so
 * writeToParcel and the private constructor must always be edited together.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderGoodsChildItemBean implements Parcelable{
    private String commentstatus;
    private String entryid;
    private String finalprice;
    private String goodsdesc;
    private String goodsid;
    private String goodsname;
    private String goodsurl;
    private String itemid;
    /**
     * Price and quantity values are held as strings. This class neither converts nor validates
     * them.
     */
    private String orignprice;
    private String predictprice;
    private String purchasenum;

    /**
     * refundamount and refundgoods are written with writeParcelable, so each may be null and is
     * restored through its own class's CREATOR.
     */
    private RefundAmountBean refundamount;

    private RefundGoodsBean refundgoods;
    /**
     * Declared here but parceled after unitrefundprice, as the final item in both directions.
     */
    private List<FreeBean> free;
    private String refundprice;
    private String sellprice;
    private String stock;
    private String type;
    private String unitrefundprice;

    public OrderGoodsChildItemBean() {
    }

    /**
     * Reads the strings and the two beans in the order writeToParcel writes them, then the free
     * list. A new field placed anywhere other than the same spot in both methods shifts every
     * later value.
     */
    private OrderGoodsChildItemBean(Parcel in) {
        this.commentstatus = in.readString();
        this.entryid = in.readString();
        this.finalprice = in.readString();
        this.goodsdesc = in.readString();
        this.goodsid = in.readString();
        this.goodsname = in.readString();
        this.goodsurl = in.readString();
        this.itemid = in.readString();
        this.orignprice = in.readString();
        this.predictprice = in.readString();
        this.purchasenum = in.readString();
        // Passing RefundAmountBean's class loader lets readParcelable resolve the class name that
        // writeParcelable stored ahead of the bean's data.
        this.refundamount = in.readParcelable(RefundAmountBean.class.getClassLoader());
        this.refundgoods = in.readParcelable(RefundGoodsBean.class.getClassLoader());
        this.refundprice = in.readString();
        this.sellprice = in.readString();
        this.stock = in.readString();
        this.type = in.readString();
        this.unitrefundprice = in.readString();
        // createTypedArrayList reads the count, then builds each FreeBean with its CREATOR. A list
        // written as null returns null, and an empty list returns an empty ArrayList.
        this.free=in.createTypedArrayList(FreeBean.CREATOR);
    }

    public String getCommentstatus() {
        return commentstatus;
    }

    public void setCommentstatus(String commentstatus) {
        this.commentstatus = commentstatus;
    }

    public String getEntryid() {
        return entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
    }

    public String getFinalprice() {
        return finalprice;
    }

    public void setFinalprice(String finalprice) {
        this.finalprice = finalprice;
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

    public String getGoodsurl() {
        return goodsurl;
    }

    public void setGoodsurl(String goodsurl) {
        this.goodsurl = goodsurl;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getOrignprice() {
        return orignprice;
    }

    public void setOrignprice(String orignprice) {
        this.orignprice = orignprice;
    }

    public String getPredictprice() {
        return predictprice;
    }

    public void setPredictprice(String predictprice) {
        this.predictprice = predictprice;
    }

    public String getPurchasenum() {
        return purchasenum;
    }

    public void setPurchasenum(String purchasenum) {
        this.purchasenum = purchasenum;
    }

    public RefundAmountBean getRefundamount() {
        return refundamount;
    }

    public void setRefundamount(RefundAmountBean refundamount) {
        this.refundamount = refundamount;
    }

    public RefundGoodsBean getRefundgoods() {
        return refundgoods;
    }

    public void setRefundgoods(RefundGoodsBean refundgoods) {
        this.refundgoods = refundgoods;
    }

    public String getRefundprice() {
        return refundprice;
    }

    public void setRefundprice(String refundprice) {
        this.refundprice = refundprice;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnitrefundprice() {
        return unitrefundprice;
    }

    public void setUnitrefundprice(String unitrefundprice) {
        this.unitrefundprice = unitrefundprice;
    }

    /**
     * Returns the list instance held by the bean, not a copy.
     */
    public List<FreeBean> getFree() {
        return free;
    }

    public void setFree(List<FreeBean> free) {
        this.free = free;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is eleven strings, the two refund beans, five more strings, then the
        // free list. The constructor reads this same sequence.
        dest.writeString(this.commentstatus);
        dest.writeString(this.entryid);
        dest.writeString(this.finalprice);
        dest.writeString(this.goodsdesc);
        dest.writeString(this.goodsid);
        dest.writeString(this.goodsname);
        dest.writeString(this.goodsurl);
        dest.writeString(this.itemid);
        dest.writeString(this.orignprice);
        dest.writeString(this.predictprice);
        dest.writeString(this.purchasenum);
        // flags are forwarded so the nested beans write under the same context as this item.
        dest.writeParcelable(this.refundamount, flags);
        dest.writeParcelable(this.refundgoods, flags);
        dest.writeString(this.refundprice);
        dest.writeString(this.sellprice);
        dest.writeString(this.stock);
        dest.writeString(this.type);
        dest.writeString(this.unitrefundprice);
        dest.writeTypedList(this.free);
    }

    /**
     * OrderGoodsParentItemBean passes this CREATOR to createTypedArrayList to rebuild its data
     * list. newArray serves array reads.
     */
    public static final Creator<OrderGoodsChildItemBean> CREATOR = new Creator<OrderGoodsChildItemBean>() {
        @Override
        public OrderGoodsChildItemBean createFromParcel(Parcel source) {
            return new OrderGoodsChildItemBean(source);
        }

        @Override
        public OrderGoodsChildItemBean[] newArray(int size) {
            return new OrderGoodsChildItemBean[size];
        }
    };
}
