/*
 * Describes one specification entry of a product: price strings, stock and purchase-limit values,
 * flags, an XSCXBean, a list of contained item strings, and buyNum. Every numeric-looking value is
 * stored as a String, so comparisons and arithmetic are left to callers. writeToParcel and the
 * private constructor must list all eighteen fields in the same order, with buyNum last in both.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 规格实体类
 */
public class GoodsStandardBean implements Parcelable {

    private String deliveryprice;   //运费
    private String gid;
    private String goodsname;
    private String goodsstate;
    private String inviteprice;  //邀请价
    private String isattention;  //是否关注
    private String ishowstock;    //是否显示库存
    private String mainimage;
    private String marketprice;   //市场价
    private String ourprice;      //本价
    private String price;         //展示价
    private String productcodenum;
    private String purchasenum;
    private String stock; //库存数量
    private String xg;  //限购数量
    /**
     * Nested Parcelable that may be null, in which case writeParcelable records null and
     * readParcelable returns null.
     */
    private XSCXBean xscx;   //限时促销
    /**
     * Holds plain strings, so it is parcelled with writeStringList rather than a typed list.
     */
    private List<String> contain;  // 商品套装
    /**
     * Declared after the other fields and also serialized last; keep it last in both writeToParcel
     * and the constructor, or add any new field at the same position in both.
     */
    private String buyNum;

    /**
     * These accessors are placed first although the field comes last; their position has no effect
     * on the Parcel layout, which writeToParcel alone fixes.
     */
    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getDeliveryprice() {
        return deliveryprice;
    }

    public void setDeliveryprice(String deliveryprice) {
        this.deliveryprice = deliveryprice;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsstate() {
        return goodsstate;
    }

    public void setGoodsstate(String goodsstate) {
        this.goodsstate = goodsstate;
    }

    public String getInviteprice() {
        return inviteprice;
    }

    public void setInviteprice(String inviteprice) {
        this.inviteprice = inviteprice;
    }

    public String getIsattention() {
        return isattention;
    }

    public void setIsattention(String isattention) {
        this.isattention = isattention;
    }

    public String getIshowstock() {
        return ishowstock;
    }

    public void setIshowstock(String ishowstock) {
        this.ishowstock = ishowstock;
    }

    public String getMainimage() {
        return mainimage;
    }

    public void setMainimage(String mainimage) {
        this.mainimage = mainimage;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public String getOurprice() {
        return ourprice;
    }

    public void setOurprice(String ourprice) {
        this.ourprice = ourprice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductcodenum() {
        return productcodenum;
    }

    public void setProductcodenum(String productcodenum) {
        this.productcodenum = productcodenum;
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

    public String getXg() {
        return xg;
    }

    public void setXg(String xg) {
        this.xg = xg;
    }

    public XSCXBean getXscx() {
        return xscx;
    }

    public void setXscx(XSCXBean xscx) {
        this.xscx = xscx;
    }

    public List<String> getContain() {
        return contain;
    }

    public void setContain(List<String> contain) {
        this.contain = contain;
    }

    public GoodsStandardBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go out in declaration order from deliveryprice to xg, and each is read back by a
        // readString at the same position in the constructor.
        dest.writeString(this.deliveryprice);
        dest.writeString(this.gid);
        dest.writeString(this.goodsname);
        dest.writeString(this.goodsstate);
        dest.writeString(this.inviteprice);
        dest.writeString(this.isattention);
        dest.writeString(this.ishowstock);
        dest.writeString(this.mainimage);
        dest.writeString(this.marketprice);
        dest.writeString(this.ourprice);
        dest.writeString(this.price);
        dest.writeString(this.productcodenum);
        dest.writeString(this.purchasenum);
        dest.writeString(this.stock);
        dest.writeString(this.xg);
        // xscx is written with its class name so the reader can resolve the right CREATOR through
        // a class loader.
        dest.writeParcelable(this.xscx, flags);
        // A null list is written as -1 and createStringArrayList returns null for it, so
        // getContain can be null after a round trip.
        dest.writeStringList(this.contain);
        dest.writeString(this.buyNum);
    }

    private GoodsStandardBean(Parcel in) {
        this.deliveryprice = in.readString();
        this.gid = in.readString();
        this.goodsname = in.readString();
        this.goodsstate = in.readString();
        this.inviteprice = in.readString();
        this.isattention = in.readString();
        this.ishowstock = in.readString();
        this.mainimage = in.readString();
        this.marketprice = in.readString();
        this.ourprice = in.readString();
        this.price = in.readString();
        this.productcodenum = in.readString();
        this.purchasenum = in.readString();
        this.stock = in.readString();
        this.xg = in.readString();
        // Uses XSCXBean's class loader to resolve the class name written by writeParcelable.
        this.xscx = in.readParcelable(XSCXBean.class.getClassLoader());
        this.contain = in.createStringArrayList();
        // Must follow createStringArrayList; reading it earlier would misalign it and every field
        // after it.
        this.buyNum=in.readString();
    }

    /**
     * Public static CREATOR required by Android to rebuild the object; newArray returns an array
     * whose slots are all null.
     */
    public static final Parcelable.Creator<GoodsStandardBean> CREATOR = new Parcelable.Creator<GoodsStandardBean>() {
        @Override
        public GoodsStandardBean createFromParcel(Parcel source) {
            return new GoodsStandardBean(source);
        }

        @Override
        public GoodsStandardBean[] newArray(int size) {
            return new GoodsStandardBean[size];
        }
    };
}
