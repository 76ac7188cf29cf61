package com.dorletec.ttmall.mall.category.bean;

import com.dorletec.goods.goodsdetails.model.bean.GoodsPicItemBean;

import java.util.List;

/**
 * A goods' detail pictures, each a {@link GoodsPicItemBean} (its url).
 */
public class GoodsDetailsPicBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends GoodsPicItemBean {
    }
}
