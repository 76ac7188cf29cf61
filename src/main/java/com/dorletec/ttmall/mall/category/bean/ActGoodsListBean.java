package com.dorletec.ttmall.mall.category.bean;

import com.dorletec.goods.actlist.model.ActListBean;

/**
 * An activity's goods page answer; its data is the page ({@link ActListBean}: label and goods).
 */
public class ActGoodsListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends ActListBean {
    }
}
