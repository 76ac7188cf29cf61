/*
 * Holds one followed product as a plain entity: a Long key, the goods details as strings, and a
 * list of labels. It is neither Parcelable nor Serializable, so it cannot go into an Intent extra
 * as it is. It has getters and setters and no other logic.
 */
package com.dorletec.common.bean;

import java.util.List;

/**
 * 关注的商品，存在本地数据库（表 ATTENTION_GOODS_ITEM_BEAN，见 common.auto）
 */
public class AttentionGoodsItemBean {
    /**
     * Boxed Long, so it can stay null until the row has a key; unboxing it to long before then
     * throws.
     */
    private Long id;
    /**
     * The product's own id, separate from the row key id.
     */
    private String goodsid;
    private String goodsname;
    private String goodsdesc;
    private String goodsurl;
    /**
     * Prices are kept as text, so parse them before doing arithmetic.
     */
    private String goodsprice;
    private String sellprice;
    private String orignprice;
    private String goodstradestate;
    /**
     * The rate and the counts are strings too, so they sort and compare as text.
     */
    private String praiserate;
    private String purchasenum;
    private String stock;
    private String placedelivery;
    /**
     * Null until setLabel is called, so check it before iterating.
     */
    private List<String> label;

    /**
     * Needed to create an empty instance that the setters then fill.
     */
    public AttentionGoodsItemBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getGoodsdesc() {
        return goodsdesc;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.goodsdesc = goodsdesc;
    }

    public String getGoodsurl() {
        return goodsurl;
    }

    public void setGoodsurl(String goodsurl) {
        this.goodsurl = goodsurl;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public String getSellprice() {
        return sellprice;
    }

    public void setSellprice(String sellprice) {
        this.sellprice = sellprice;
    }

    public String getOrignprice() {
        return orignprice;
    }

    public void setOrignprice(String orignprice) {
        this.orignprice = orignprice;
    }

    public String getGoodstradestate() {
        return goodstradestate;
    }

    public void setGoodstradestate(String goodstradestate) {
        this.goodstradestate = goodstradestate;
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

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getPlacedelivery() {
        return placedelivery;
    }

    public void setPlacedelivery(String placedelivery) {
        this.placedelivery = placedelivery;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }
}
