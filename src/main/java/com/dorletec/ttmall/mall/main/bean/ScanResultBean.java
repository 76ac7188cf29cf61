/*
 * Holds the server's answer for a scanned code: an int status code, a message, and a DataBean with
 * what the code stands for. Only the status code is numeric; every field of DataBean is a string
 * or a list of strings. The goods fields carry the same names as the goods columns of
 * ScanRecordDb, from goodsid to goodstradestate.
 */
package com.dorletec.ttmall.mall.main.bean;

import java.util.List;

/**
 * The answer for a scanned code: code (1100 found), msg, and what the code stands for (contenttype 0 text, 1 link, 2 topic, 3 goods, 4 shop page) with the goods' fields and labels.
 */
public class ScanResultBean {
    /**
     * Compared as an int, unlike contenttype, which is a string.
     */
    private int code;
    private String msg;
    /**
     * May be null when the answer carries no data, so check it before reading any field.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as text, so the kinds are compared as strings such as "3", not as numbers.
         */
        private String contenttype;
        /**
         * Holds the scanned text or link itself for the kinds that are not goods.
         */
        private String content;
        /**
         * The goods fields from here down are filled only for a goods code.
         */
        private String goodsid;
        private String goodsname;
        private String goodsurl;
        private String goodsdesc;
        /**
         * The price, count, rate and stock fields are all strings and need parsing before any sum
         * or comparison.
         */
        private String sellprice;
        /**
         * The spelling orignprice is kept as it stands, matching the column of the same name in
         * ScanRecordDb.
         */
        private String orignprice;
        private String purchasenum;
        private String praiserate;
        private String placedelivery;
        private String stock;
        private String goodstradestate;
        /**
         * May be null when a goods answer has no labels.
         */
        private List<String> label;

        public String getContenttype() {
            return contenttype;
        }

        public void setContenttype(String contenttype) {
            this.contenttype = contenttype;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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

        public String getGoodsdesc() {
            return goodsdesc;
        }

        public void setGoodsdesc(String goodsdesc) {
            this.goodsdesc = goodsdesc;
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

        public String getPlacedelivery() {
            return placedelivery;
        }

        public void setPlacedelivery(String placedelivery) {
            this.placedelivery = placedelivery;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getGoodstradestate() {
            return goodstradestate;
        }

        public void setGoodstradestate(String goodstradestate) {
            this.goodstradestate = goodstradestate;
        }

        public List<String> getLabel() {
            return label;
        }

        public void setLabel(List<String> label) {
            this.label = label;
        }
    }
}
