/*
 * Holds one product's listing data, with prices, stock, name, image, state, purchase count and
 * delivery price, mostly as plain strings, plus a list of strings and a nested XSCXBean. Each
 * accessor only reads or writes its field, with no parsing, defaults or checks, so callers must
 * turn numeric strings such as stock or price into numbers themselves and must handle null. The
 * class implements Serializable so instances can be passed as Serializable values, such as intent
 * extras.
 */
package com.dorletec.ttmall.mall.category.bean;

import com.dorletec.goods.goodsdetails.model.bean.XSCXBean;

import java.io.Serializable;
import java.util.List;

public class GoodsstandardBean implements Serializable {
    /**
     * The fixed id keeps already-serialized instances readable after compatible edits; changing it
     * makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 7531368439355610367L;
    private String gid;
    private String productcodenum;
    private List<String> contain;
    private String pricevalue;
    private String pricedesc;
    private String isattention;
    private String ourprice;
    private String goodsname;
    private String purchasenum;
    /**
     * Kept as text, so a comparison like the one in TaoActivity needs Integer.parseInt and breaks
     * on empty or non-numeric values.
     */
    private String stock;
    private String goodsstate;
    private String mainimage;
    private String marketprice;
    private String price;
    /**
     * Serializing this bean also requires XSCXBean to be serializable, because this field is not
     * transient.
     */
    private XSCXBean xscx;
    private String xg;
    private String deliveryprice;
    private String ishowstock;

    public String getIsshowstock() {
        return ishowstock;
    }

    public void setIsshowstock(String isshowstock) {
        this.ishowstock = isshowstock;
    }

    public String getPricedesc() {
        return pricedesc;
    }

    public void setPricedesc(String pricedesc) {
        this.pricedesc = pricedesc;
    }

    public String getPricevalue() {
        return pricevalue;
    }

    public void setPricevalue(String pricevalue) {
        this.pricevalue = pricevalue;
    }

    public String getOurprice() {
        return ourprice;
    }

    public void setOurprice(String ourprice) {
        this.ourprice = ourprice;
    }

    public String getGoodsstate() {
        return goodsstate;
    }

    public void setGoodsstate(String goodsstate) {
        this.goodsstate = goodsstate;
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

    public String getIsattention() {
        return isattention;
    }

    public void setIsattention(String isattention) {
        this.isattention = isattention;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getPurchasenum() {
        return purchasenum;
    }

    public void setPurchasenum(String purchasenum) {
        this.purchasenum = purchasenum;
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

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * bean.
     */
    public List<String> getContain() {
        return contain;
    }

    /**
     * Keeps the caller's list reference as given; null is accepted and later returned as null.
     */
    public void setContain(List<String> contain) {
        this.contain = contain;
    }
}
