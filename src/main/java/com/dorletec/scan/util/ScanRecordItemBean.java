/*
 * Holds one scan record as a mutable bean made of a boxed Long key and fifteen String fields, with
 * a getter and a setter for each. Every accessor reads or writes its field directly, without
 * checks, copies or conversion, so null and empty values pass through unchanged.
 */
package com.dorletec.scan.util;

/**
 * One scan record: a link or text kept on the phone, or a goods that the server found for a code.
 * id is the local database key; the other fields are named as the server sends them.
 */
public class ScanRecordItemBean {
    /**
     * Boxed, so it stays null until a key is set, and a caller unboxing it must handle that case.
     */
    private Long id;
    /**
     * Separate from id; nothing in this class links or compares the two keys.
     */
    private String recordid;
    private String title;
    private String content;
    private String url;
    /**
     * Kept as free text, and the same holds for codetype; no set of allowed values is enforced
     * here.
     */
    private String contenttype;
    private String codetype;
    private String goodsid;
    private String goodsname;
    private String goodsdesc;
    private String goodsurl;
    /**
     * The price, and the counts, rate and stock below it, are kept as text; nothing here parses
     * them, so any numeric check falls to the code reading them.
     */
    private String sellprice;
    private String goodstradestate;
    private String purchasenum;
    private String praiserate;
    private String stock;

    public Long getId() {
        return id;
    }

    /**
     * Accepts null, which clears the key.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getCodetype() {
        return codetype;
    }

    public void setCodetype(String codetype) {
        this.codetype = codetype;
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

    public String getSellprice() {
        return sellprice;
    }

    public void setSellprice(String sellprice) {
        this.sellprice = sellprice;
    }

    public String getGoodstradestate() {
        return goodstradestate;
    }

    public void setGoodstradestate(String goodstradestate) {
        this.goodstradestate = goodstradestate;
    }

    public String getPurchasenum() {
        return purchasenum;
    }

    public void setPurchasenum(String purchasenum) {
        this.purchasenum = purchasenum;
    }

    public String getPraiserate() {
        return praiserate;
    }

    public void setPraiserate(String praiserate) {
        this.praiserate = praiserate;
    }

    public String getStock() {
        return stock;
    }

    /**
     * Like every setter, it overwrites the previous value without validation.
     */
    public void setStock(String stock) {
        this.stock = stock;
    }
}
