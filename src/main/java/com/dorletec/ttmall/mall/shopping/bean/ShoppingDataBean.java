/*
 * Serializable grouping of GoodsInfo lists under a type string. freebie and goods are flat lists,
 * while goodsInfoS is a list of lists, so each inner list forms its own sub-group. All four fields
 * are null after the empty constructor, and the constructor and setters store them by reference.
 */
package com.dorletec.ttmall.mall.shopping.bean;

import com.dorletec.ttmall.mall.category.bean.GoodsInfo;

import java.io.Serializable;
import java.util.List;

public class ShoppingDataBean implements Serializable{

    public ShoppingDataBean() {
    }

    /**
     * The parameters follow the field order: type, freebie, goods, then goodsInfoS.
     */
    public ShoppingDataBean(String type, List<GoodsInfo> freebie, List<GoodsInfo> goods, List<List<GoodsInfo>> goodsInfoS) {
        this.type = type;
        this.freebie = freebie;
        this.goods = goods;
        this.goodsInfoS = goodsInfoS;
    }

    private String type;
    private List<GoodsInfo> freebie;
    private List<GoodsInfo> goods;
    private List<List<GoodsInfo>> goodsInfoS;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<GoodsInfo> getFreebie() {
        return freebie;
    }

    public void setFreebie(List<GoodsInfo> freebie) {
        this.freebie = freebie;
    }

    public List<GoodsInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsInfo> goods) {
        this.goods = goods;
    }

    public List<List<GoodsInfo>> getGoodsInfoS() {
        return goodsInfoS;
    }

    public void setGoodsInfoS(List<List<GoodsInfo>> goodsInfoS) {
        this.goodsInfoS = goodsInfoS;
    }
}
