package com.dorletec.ttmall.mall.category.bean;

/**
 * A filter choice (a brand's coupon or a country): its name, id and state ("1" picked).
 */
public class FilterItemBean {
    private String name;
    private String id;
    private String state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
