/*
 * Serializable holder with one OrderAddress, read and replaced through a plain getter and setter.
 */
package com.dorletec.ttmall.mall.groupbuy.gbconfirmorder.model;

import com.dorletec.ttmall.mall.shopping.bean.OrderAddress;

import java.io.Serializable;

/**
 * Desc : 拼团确认订单页获取当前地址的model
 */

public class GBLeaderAddBean implements Serializable {

    /**
     * Fixed stream id; changing it makes previously serialized instances fail to load.
     */
    private static final long serialVersionUID = -3819396309059237655L;
    private OrderAddress address;

    public OrderAddress getAddress() {
        return address;
    }

    public void setAddress(OrderAddress address) {
        this.address = address;
    }

}
