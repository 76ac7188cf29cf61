package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.contract;

/**
 * A spec popup that fills its views from the goods details it was built with.
 */
public interface SpecDataListener {
    void bindData();
}
