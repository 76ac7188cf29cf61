package com.dorletec.ttmall.mall.category.bean;

/**
 * A goods promotions answer; its data is the promotions
 * ({@link com.dorletec.goods.goodsdetails.model.bean.PromotionBean}: group buy, N-yuan pick,
 * full reductions and gifts, bundles).
 */
public class PromotionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends com.dorletec.goods.goodsdetails.model.bean.PromotionBean {
    }
}
