/*
 * A plain mutable holder for one filter option, with string id, name and state. It is not
 * Parcelable, so it cannot go straight into a Bundle the way the parcelable beans can.
 */
package com.dorletec.goods.goodslist.model;

/**
 * 筛选项（优惠券或国家）：id、名称和选中状态 state（"1" 选中）
 */
public class FilterListItemBean {
    private String id;
    private String name;
    private String state;

    public FilterListItemBean() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(String state) {
        this.state = state;
    }
}
