/*
 * Holds the goods of an order as a list of OrderDataItem records. Each record carries its ids,
 * name, description, image address, count and price as strings, plus a select flag that
 * ReturnGoodsAdapter reads and flips. ReturnGoodsBean.ListItem reuses the same record type.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class OrderGoodsBean2 implements Serializable {
    private List<OrderDataItem> data;

    public List<OrderDataItem> getData() {
        return data;
    }

    public void setData(List<OrderDataItem> data) {
        this.data = data;
    }

    public static class OrderDataItem implements Serializable {
        private String itemid;
        private String goodsdesc;
        private String goodsid;
        private String goodsname;
        /**
         * When this is null, ReturnGoodsAdapter hides the row's picture instead of loading one.
         */
        private String goodsurl;
        /**
         * purchasenum and sellprice are joined into the row text as they are: a price of "12.50"
         * and a count of "2" give "¥12.50  x2".
         */
        private String purchasenum;
        private String sellprice;
        /**
         * Starts false for every new record; it is the only non-string field and is flipped in
         * place on each tap.
         */
        private boolean select;
        private String commentstatus;

        public String getItemid() {
            return itemid;
        }

        public void setItemid(String itemid) {
            this.itemid = itemid;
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

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getCommentstatus() {
            return commentstatus;
        }

        public void setCommentstatus(String commentstatus) {
            this.commentstatus = commentstatus;
        }

    }

}
