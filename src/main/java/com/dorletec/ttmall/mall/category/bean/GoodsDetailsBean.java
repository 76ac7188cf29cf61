package com.dorletec.ttmall.mall.category.bean;

/**
 * A goods details answer; its data is the goods
 * ({@link com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean}).
 */
public class GoodsDetailsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean {
    }
}
