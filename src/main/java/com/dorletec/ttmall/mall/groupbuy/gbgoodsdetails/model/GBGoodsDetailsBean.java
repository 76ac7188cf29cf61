/*
 * Holds one goods record in Java-serializable form: a flat set of String values, a predictinfo
 * object, three lists and a brand object. Values pass through the setters unchanged, so numbers,
 * flags and times stay text and must be parsed where used; any absent value stays null.
 * Serializing an instance walks every non-null field, including each element of each list, and
 * GBGoodsstandardBean supplies the goodsstandard entries.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.model;

import com.dorletec.goods.goodsdetails.model.bean.GoodsBrandBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardEleBean;

import java.io.Serializable;
import java.util.List;

public class GBGoodsDetailsBean implements Serializable {

    /**
     * Serialized instances carry this id, and reading one whose id differs throws
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7293766454279047260L;

    private String goodsactivity;
    /**
     * The brand and the standard elements are the current goods details' Parcelable beans: this
     * bean comes from Gson and is handed on by reference, never serialized.
     */
    private GoodsBrandBean goodsbrand;
    private String goodsdesc;
    private String goodsid;
    private String goodsname;
    private String goodstradestate;
    private String goodstype;
    /**
     * iscanbuy and ishowinvite are Strings, not booleans. Code testing them must compare text and
     * handle null as its own case.
     */
    private String iscanbuy;
    private String ishowinvite;
    private String placedelivery;
    private String praiserate;
    /**
     * A single nested object, null until set. GBPredictinfoBean implements Serializable, so a set
     * value is written along with this bean.
     */
    private GBPredictinfoBean predictinfo;
    private String productid;
    /**
     * purchasenum and stock here are separate from the same-named fields inside each goodsstandard
     * entry, and nothing in this class keeps the two in step.
     */
    private String purchasenum;
    private String sequence;
    private String stock;
    private String taxes;
    private String time;
    /**
     * The three lists are stored and handed back by reference, with no copy and no empty-list
     * default. Callers must null-check before iterating, and they share any changes made to a
     * list.
     */
    private List<GBGoodsstandardBean> goodsstandard;
    private List<GoodsStandardEleBean> goodsstandardele;
    private List<GoodsurlBean> goodsurl;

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

    public GBPredictinfoBean getPredictinfo() {
        return predictinfo;
    }

    public void setPredictinfo(GBPredictinfoBean predictinfo) {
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

    public List<GBGoodsstandardBean> getGoodsstandard() {
        return goodsstandard;
    }

    public void setGoodsstandard(List<GBGoodsstandardBean> goodsstandard) {
        this.goodsstandard = goodsstandard;
    }

    public List<GoodsStandardEleBean> getGoodsstandardele() {
        return goodsstandardele;
    }

    public void setGoodsstandardele(List<GoodsStandardEleBean> goodsstandardele) {
        this.goodsstandardele = goodsstandardele;
    }

    public List<GoodsurlBean> getGoodsurl() {
        return goodsurl;
    }

    public void setGoodsurl(List<GoodsurlBean> goodsurl) {
        this.goodsurl = goodsurl;
    }

    /**
     * Static nested class, so it serializes without an outer instance. It wraps one url String
     * with no checks.
     */
    public static class GoodsurlBean implements Serializable{

        private static final long serialVersionUID = 5226804698107451613L;
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
