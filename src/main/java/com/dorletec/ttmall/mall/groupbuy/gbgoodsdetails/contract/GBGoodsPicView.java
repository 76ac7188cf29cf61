package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.contract;

import com.dorletec.goods.goodsdetails.model.bean.GoodsPicItemBean;
import com.dorletec.ttmall.base.BasePresenter;

import java.util.List;

/**
 * The picture page of the group-buy goods details.
 */
public interface GBGoodsPicView {
    void setPresenter(BasePresenter presenter);

    void showEmpty();

    void showPicList(List<GoodsPicItemBean> dataList);
}
