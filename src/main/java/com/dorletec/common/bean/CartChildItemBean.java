/*
 * Holds one product line of the shopping cart and copies it through an Android Parcel. Its data is
 * held as string fields, a FreeBean list, an entry-id string list and an int total. writeToParcel
 * and the private Parcel constructor must use exactly the same sequence of writes and reads,
 * because a Parcel stores no field names and each read takes whatever value comes next. Only the
 * strings, totalBuyNum and the two lists are carried. The boolean display and state flags are not
 * written, so a copy rebuilt through CREATOR has every one of them false.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 购物车子类数据
 */
public class CartChildItemBean implements Parcelable {

    private String entryid;
    private String goodsdesc;
    private String goodsid;
    private String goodsname;
    private String goodsurl;
    private String ischeck;
    private String itemid;
    private String limitbuy;//限购次数
    private String oncelimitbuy;//一次限购数量
    private String orignprice;//原价
    private String purchasenum;//购买数量
    private String sellprice;//销售价格
    private String stock;//库存
    private String type;//商品类型
    /**
     * May be null; writeTypedList and createTypedArrayList carry a null list through the Parcel as
     * null rather than as an empty list.
     */
    private List<FreeBean> free;//赠品
    /**
     * Not written to the Parcel. A copy made by CREATOR starts with false here, as do all the
     * boolean flags declared below.
     */
    private boolean isEdit = false;//是否编辑状态
    private String predictprice;//预售价格
    private String predictstarttime;//预售开始时间
    private String predictendtime;//预售结束时间

    private boolean tcIsShow = false;//活动外套装商品是否显示
    private boolean mjzIsShow = false;//活动外满减商品是否显示
    private boolean yhIsShow = false;//活动外优惠券商品是否显示
    private boolean isZp = false;//是否是赠品
    /**
     * Parcelled with writeStringList, so element order is kept and a null list comes back as null.
     */
    private List<String> hasentryid;//购物车中已存在赠品集合

    /**
     * The only int field. Its writeInt sits between the strings and the lists, and the readInt in
     * the constructor must stay at that same position.
     */
    private int totalBuyNum;//购买总数量
    private boolean hasTraversal = false;//是否遍历过
    private boolean isPreGoods = false;//是否为预售商品
    private boolean isNYShow = false;//是否显示內容云商品
    /**
     * Leaves every field null, false or 0 until the setters fill them.
     */
    public CartChildItemBean() {
    }

    public String getEntryid() {
        return entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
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

    public String getIscheck() {
        return ischeck;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getLimitbuy() {
        return limitbuy;
    }

    public void setLimitbuy(String limitbuy) {
        this.limitbuy = limitbuy;
    }

    public String getOncelimitbuy() {
        return oncelimitbuy;
    }

    public void setOncelimitbuy(String oncelimitbuy) {
        this.oncelimitbuy = oncelimitbuy;
    }

    public String getOrignprice() {
        return orignprice;
    }

    public void setOrignprice(String orignprice) {
        this.orignprice = orignprice;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<FreeBean> getFree() {
        return free;
    }

    public void setFree(List<FreeBean> free) {
        this.free = free;
    }

    public List<String> getHasentryid() {
        return hasentryid;
    }

    public void setHasentryid(List<String> hasentryid) {
        this.hasentryid = hasentryid;
    }

    public int getTotalBuyNum() {
        return totalBuyNum;
    }

    public void setTotalBuyNum(int totalBuyNum) {
        this.totalBuyNum = totalBuyNum;
    }

    public String getPredictendtime() {
        return predictendtime;
    }

    public void setPredictendtime(String predictendtime) {
        this.predictendtime = predictendtime;
    }

    public String getPredictprice() {
        return predictprice;
    }

    public void setPredictprice(String predictprice) {
        this.predictprice = predictprice;
    }

    public String getPredictstarttime() {
        return predictstarttime;
    }

    public void setPredictstarttime(String predictstarttime) {
        this.predictstarttime = predictstarttime;
    }

    public boolean isHasTraversal() {
        return hasTraversal;
    }

    public void setHasTraversal(boolean hasTraversal) {
        this.hasTraversal = hasTraversal;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isTcIsShow() {
        return tcIsShow;
    }

    public void setTcIsShow(boolean tcIsShow) {
        this.tcIsShow = tcIsShow;
    }

    public boolean isMjzIsShow() {
        return mjzIsShow;
    }

    public void setMjzIsShow(boolean mjzIsShow) {
        this.mjzIsShow = mjzIsShow;
    }

    public boolean isYhIsShow() {
        return yhIsShow;
    }

    public void setYhIsShow(boolean yhIsShow) {
        this.yhIsShow = yhIsShow;
    }

    public boolean isZp() {
        return isZp;
    }

    public void setZp(boolean zp) {
        isZp = zp;
    }

    public boolean isPreGoods() {
        return isPreGoods;
    }

    public void setPreGoods(boolean preGoods) {
        isPreGoods = preGoods;
    }

    public boolean isNYShow() {
        return isNYShow;
    }

    public void setNYShow(boolean NYShow) {
        isNYShow = NYShow;
    }

    // Parcelable 必须实现的方法
    @Override
    public int describeContents() {
        // Returns 0 because no field written here is a file descriptor.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the whole format. The Parcel constructor reads the values
        // back in exactly this order, so adding, removing or moving a write needs the same change
        // there.
        dest.writeString(this.entryid);
        dest.writeString(this.goodsdesc);
        dest.writeString(this.goodsid);
        dest.writeString(this.goodsname);
        dest.writeString(this.goodsurl);
        dest.writeString(this.ischeck);
        dest.writeString(this.itemid);
        dest.writeString(this.limitbuy);
        dest.writeString(this.oncelimitbuy);
        dest.writeString(this.orignprice);
        dest.writeString(this.purchasenum);
        dest.writeString(this.sellprice);
        dest.writeString(this.stock);
        dest.writeString(this.type);
        // An int written among strings; reading it with the wrong type or at another position
        // would shift every later value.
        dest.writeInt(this.totalBuyNum);
        // Each FreeBean is written by its own writeToParcel; a null list writes only a marker,
        // which is read back as null.
        dest.writeTypedList(this.free);
        dest.writeStringList(this.hasentryid);
        // The three presale fields are written end, price, start, not in declaration order, and
        // the constructor follows this same order.
        dest.writeString(this.predictendtime);
        dest.writeString(this.predictprice);
        dest.writeString(this.predictstarttime);
    }

    /**
     * Called only from CREATOR. Each read consumes the next value written by writeToParcel, so
     * swapping two lines swaps their field values or misreads the rest of the stream.
     */
    private CartChildItemBean(Parcel in) {
        this.entryid = in.readString();
        this.goodsdesc = in.readString();
        this.goodsid = in.readString();
        this.goodsname = in.readString();
        this.goodsurl = in.readString();
        this.ischeck = in.readString();
        this.itemid = in.readString();
        this.limitbuy = in.readString();
        this.oncelimitbuy = in.readString();
        this.orignprice = in.readString();
        this.purchasenum = in.readString();
        this.sellprice = in.readString();
        this.stock = in.readString();
        this.type = in.readString();
        this.totalBuyNum = in.readInt();
        // FreeBean.CREATOR rebuilds each element. The boolean flags of this class are never read
        // and keep their false defaults.
        this.free = in.createTypedArrayList(FreeBean.CREATOR);
        this.hasentryid = in.createStringArrayList();
        this.predictendtime = in.readString();
        this.predictprice = in.readString();
        this.predictstarttime = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, and CartParentItemBean
     * passes it to createTypedArrayList, so it must stay public, static and named so.
     */
    public static final Parcelable.Creator<CartChildItemBean> CREATOR = new Parcelable.Creator<CartChildItemBean>() {
        @Override
        public CartChildItemBean createFromParcel(Parcel source) {
            return new CartChildItemBean(source);
        }

        @Override
        public CartChildItemBean[] newArray(int size) {
            // Returns an array of size null entries for the caller to fill.
            return new CartChildItemBean[size];
        }
    };

}
