/*
 * Holds one entry of GBGoodsDetailsBean's goodsstandard list in serializable form: sixteen String
 * values, one XSCXBean and a list of Strings. Each value is copied in and out by plain getters and
 * setters, with no parsing, checks or defaults. As a result, every missing value reads back as
 * null.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.model;

import com.dorletec.goods.goodsdetails.model.bean.XSCXBean;

import java.io.Serializable;
import java.util.List;

public class GBGoodsstandardBean implements Serializable {
    /**
     * Fixes the stream id. Changing it makes instances written earlier unreadable, with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5280005611494987021L;

    private String buyNum;
    private String deliveryprice;
    private String gid;
    private String goodsname;
    private String goodsstate;
    private String inviteprice;
    private String isattention;
    private String ishowstock;
    private String mainimage;
    /**
     * The price-named fields (deliveryprice, inviteprice, marketprice, ourprice, price) are text,
     * so this bean never rounds or compares them. Any sum needs parsing first, and a null or
     * non-numeric value fails at that step.
     */
    private String marketprice;
    private String ourprice;
    private String price;
    private String productcodenum;
    private String purchasenum;
    /**
     * stock and purchasenum are independent of the same-named fields in GBGoodsDetailsBean, and
     * setting one does not touch the other.
     */
    private String stock;
    private String xg;
    /**
     * XSCXBean comes from the category package. Serializing this bean throws
     * NotSerializableException if xscx is set and that class is not Serializable.
     */
    private XSCXBean xscx;
    /**
     * Kept and returned by reference with no copy. It is null when never set, so callers must
     * check it before looping.
     */
    private List<String> contain;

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
}
