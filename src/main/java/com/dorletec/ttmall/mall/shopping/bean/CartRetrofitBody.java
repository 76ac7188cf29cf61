/*
 * Mutable request body that holds cart fields as plain strings plus a list of nested BodyBean
 * entries. Nothing here validates or converts values, so quantity stays whatever text the caller
 * set. A fresh instance has every field null until its setter runs.
 */
package com.dorletec.ttmall.mall.shopping.bean;

import java.io.Serializable;
import java.util.List;

public class CartRetrofitBody {
    private String cartId;
    private String goodsId;
    private String specId;
    private String quantity;
    private String remark;
    /**
     * The setter stores this list reference as given, so later changes to the caller's list also
     * show up here.
     */
    private List<BodyBean> items;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<BodyBean> getItems() {
        return items;
    }

    public void setItems(List<BodyBean> items) {
        this.items = items;
    }

    /**
     * Serializable pair of the gid and n strings, both null until set.
     */
    public static class BodyBean implements Serializable{
        private String gid;
        private String n;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }
    }
}
