/*
 * Gathers the data for one product into a single Parcelable object. Most values, including counts,
 * rates and flags, are kept as strings, so any numeric or yes/no reading is left to the code that
 * uses them. Two nested Parcelables (GoodsBrandBean and PredictInfoBean) sit between the strings,
 * and three typed lists follow at the end. All of them are written in a fixed order that the
 * private Parcel constructor replays field by field. The nested GoodsUrlBean wraps a single url
 * string so the url list can use the same typed-list mechanism.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 详情实体类
 */
public class GoodsDetailsBean implements Parcelable {

    /**
     * The no-argument constructor sets nothing, so any field not filled by a setter stays null.
     */
    private String goodsactivity;
    /**
     * Brand data nested as its own Parcelable; writeParcelable stores its class name ahead of its
     * fields, which is why the constructor reads it back with a class loader.
     */
    private GoodsBrandBean goodsbrand;
    private String goodsdesc;
    private String goodsid;
    private String goodsname;
    private String goodsrecordname;
    private String goodstradestate;
    private String goodstype;
    /**
     * Kept as text like the other flags here; this class never interprets the value.
     */
    private String iscanbuy;
    private String ishowinvite;
    private String oncebuylimit;
    private String placedelivery;
    private String praiserate;
    private PredictInfoBean predictinfo;
    private String productid;
    private String purchasenum;
    private String sequence;
    private String stock;
    private String taxes;
    private String time;
    private List<GoodsStandardBean> goodsstandard;
    private List<GoodsStandardEleBean> goodsstandardele;
    private List<GoodsUrlBean> goodsurl;

    public String getGoodsactivity() {
        return goodsactivity;
    }

    public void setGoodsactivity(String goodsactivity) {
        this.goodsactivity = goodsactivity;
    }

    public GoodsBrandBean getGoodsbrand() {
        return goodsbrand;
    }

    public void setGoodsbrand(GoodsBrandBean goodsbrand) {
        this.goodsbrand = goodsbrand;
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

    public String getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(String goodstype) {
        this.goodstype = goodstype;
    }

    public String getIscanbuy() {
        return iscanbuy;
    }

    public void setIscanbuy(String iscanbuy) {
        this.iscanbuy = iscanbuy;
    }

    public String getIshowinvite() {
        return ishowinvite;
    }

    public void setIshowinvite(String ishowinvite) {
        this.ishowinvite = ishowinvite;
    }

    public String getOncebuylimit() {
        return oncebuylimit;
    }

    public void setOncebuylimit(String oncebuylimit) {
        this.oncebuylimit = oncebuylimit;
    }

    public String getPlacedelivery() {
        return placedelivery;
    }

    public void setPlacedelivery(String placedelivery) {
        this.placedelivery = placedelivery;
    }

    public String getPraiserate() {
        return praiserate;
    }

    public void setPraiserate(String praiserate) {
        this.praiserate = praiserate;
    }

    public PredictInfoBean getPredictinfo() {
        return predictinfo;
    }

    public void setPredictinfo(PredictInfoBean predictinfo) {
        this.predictinfo = predictinfo;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getPurchasenum() {
        return purchasenum;
    }

    public void setPurchasenum(String purchasenum) {
        this.purchasenum = purchasenum;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<GoodsStandardBean> getGoodsstandard() {
        return goodsstandard;
    }

    public void setGoodsstandard(List<GoodsStandardBean> goodsstandard) {
        this.goodsstandard = goodsstandard;
    }

    public List<GoodsStandardEleBean> getGoodsstandardele() {
        return goodsstandardele;
    }

    public void setGoodsstandardele(List<GoodsStandardEleBean> goodsstandardele) {
        this.goodsstandardele = goodsstandardele;
    }

    public List<GoodsUrlBean> getGoodsurl() {
        return goodsurl;
    }

    public void setGoodsurl(List<GoodsUrlBean> goodsurl) {
        this.goodsurl = goodsurl;
    }

    public GoodsDetailsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the Parcel layout: strings, brand, more strings, predictinfo,
        // strings, then the three lists. The constructor must read in exactly this sequence;
        // swapping two writeString calls would silently swap those two fields on the receiving
        // side rather than fail.
        dest.writeString(this.goodsactivity);
        // writeParcelable accepts null and records it, so a product with no brand round-trips with
        // goodsbrand still null.
        dest.writeParcelable(this.goodsbrand, flags);
        dest.writeString(this.goodsdesc);
        dest.writeString(this.goodsid);
        dest.writeString(this.goodsname);
        dest.writeString(this.goodsrecordname);
        dest.writeString(this.goodstradestate);
        dest.writeString(this.goodstype);
        dest.writeString(this.iscanbuy);
        dest.writeString(this.ishowinvite);
        dest.writeString(this.oncebuylimit);
        dest.writeString(this.placedelivery);
        dest.writeString(this.praiserate);
        dest.writeParcelable(this.predictinfo, flags);
        dest.writeString(this.productid);
        dest.writeString(this.purchasenum);
        dest.writeString(this.sequence);
        dest.writeString(this.stock);
        dest.writeString(this.taxes);
        dest.writeString(this.time);
        // Each list goes out as a count followed by its elements, and a null list is written as a
        // count of -1.
        dest.writeTypedList(this.goodsstandard);
        dest.writeTypedList(this.goodsstandardele);
        dest.writeTypedList(this.goodsurl);
    }

    private GoodsDetailsBean(Parcel in) {
        this.goodsactivity = in.readString();
        // The class loader passed here resolves the class name stored by writeParcelable, and the
        // matching CREATOR is then found from that name.
        this.goodsbrand = in.readParcelable(GoodsBrandBean.class.getClassLoader());
        this.goodsdesc = in.readString();
        this.goodsid = in.readString();
        this.goodsname = in.readString();
        this.goodsrecordname = in.readString();
        this.goodstradestate = in.readString();
        this.goodstype = in.readString();
        this.iscanbuy = in.readString();
        this.ishowinvite = in.readString();
        this.oncebuylimit = in.readString();
        this.placedelivery = in.readString();
        this.praiserate = in.readString();
        // Same pattern as goodsbrand: a predictinfo that was null when written comes back as null.
        this.predictinfo = in.readParcelable(PredictInfoBean.class.getClassLoader());
        this.productid = in.readString();
        this.purchasenum = in.readString();
        this.sequence = in.readString();
        this.stock = in.readString();
        this.taxes = in.readString();
        this.time = in.readString();
        // createTypedArrayList rebuilds each list through the element type's CREATOR and returns
        // null when the stored count is -1, so callers of the list getters should expect null as
        // well as empty lists.
        this.goodsstandard = in.createTypedArrayList(GoodsStandardBean.CREATOR);
        this.goodsstandardele = in.createTypedArrayList(GoodsStandardEleBean.CREATOR);
        this.goodsurl = in.createTypedArrayList(GoodsUrlBean.CREATOR);
    }

    /**
     * Must remain public, static and named CREATOR for Android's Parcel machinery to find it;
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<GoodsDetailsBean> CREATOR = new Parcelable.Creator<GoodsDetailsBean>() {
        @Override
        public GoodsDetailsBean createFromParcel(Parcel source) {
            return new GoodsDetailsBean(source);
        }

        @Override
        public GoodsDetailsBean[] newArray(int size) {
            return new GoodsDetailsBean[size];
        }
    };


    /**
     * Single-url wrapper used as the element type of goodsurl, so that list can be written with
     * writeTypedList and rebuilt with this class's own CREATOR.
     */
    public static class GoodsUrlBean implements Parcelable {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public GoodsUrlBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The only field, read back by the private constructor below; null is preserved.
            dest.writeString(this.url);
        }

        private GoodsUrlBean(Parcel in) {
            this.url = in.readString();
        }

        public static final Parcelable.Creator<GoodsUrlBean> CREATOR = new Parcelable.Creator<GoodsUrlBean>() {
            @Override
            public GoodsUrlBean createFromParcel(Parcel source) {
                return new GoodsUrlBean(source);
            }

            @Override
            public GoodsUrlBean[] newArray(int size) {
                return new GoodsUrlBean[size];
            }
        };
    }
}
