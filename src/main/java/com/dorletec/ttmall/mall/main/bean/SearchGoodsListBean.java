package com.dorletec.ttmall.mall.main.bean;

import com.dorletec.goods.goodslist.model.GoodsListBean;

/**
 * A goods search answer; its data is a page of the goods list (type, name, layout, banner, goods).
 */
public class SearchGoodsListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends GoodsListBean {
        /** The category (or brand, tag) the goods were searched in. */
        private String id;

        public String getId() {
            return id;
        }
    }
}
