/*
 * Holds a list of ListItem records, each an itemid with its goods list of
 * OrderGoodsBean2.OrderDataItem; ReturnGoodsAdapter shows one ListItem at a time.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class ReturnGoodsBean implements Serializable {
    private List<ListItem> list;

    public List<ListItem> getList() {
        return list;
    }

    public void setList(List<ListItem> list) {
        this.list = list;
    }

    public static class ListItem implements Serializable {
        private String itemid;
        /**
         * Shares its record type with OrderGoodsBean2, so select flags flipped in the adapter are
         * written into these same objects.
         */
        private List<OrderGoodsBean2.OrderDataItem> data;

        public String getItemid() {
            return itemid;
        }

        public void setItemid(String itemid) {
            this.itemid = itemid;
        }

        public List<OrderGoodsBean2.OrderDataItem> getData() {
            return data;
        }

        public void setData(List<OrderGoodsBean2.OrderDataItem> data) {
            this.data = data;
        }

    }

}
