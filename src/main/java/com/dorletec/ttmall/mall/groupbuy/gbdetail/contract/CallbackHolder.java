package com.dorletec.ttmall.mall.groupbuy.gbdetail.contract;

import com.dorletec.ttmall.base.BasePresenter;

/**
 * A popup that reports back to the presenter of the screen that opened it.
 */
public interface CallbackHolder {
    void setCallback(BasePresenter callback);
}
