package com.dorletec.ttmall.mall.shopping.bean;

import com.dorletec.common.bean.GoodsListItemBean;
import java.util.List;

/**
 * One page of the goods that a gift promotion offers: its label and the goods.
 */
public class GiftGoodsListBean {
    private String label;
    private List<GoodsListItemBean> list;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<GoodsListItemBean> getList() {
        return list;
    }

    public void setList(List<GoodsListItemBean> list) {
        this.list = list;
    }
}
