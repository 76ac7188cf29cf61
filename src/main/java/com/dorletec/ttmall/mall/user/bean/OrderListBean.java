/*
 * Wraps a list of OrderBean records; the getter returns the stored list itself, which is null
 * until set.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListBean implements Serializable {
    private List<OrderBean> list;

    public List<OrderBean> getList() {
        return list;
    }

    public void setList(List<OrderBean> list) {
        this.list = list;
    }

}
