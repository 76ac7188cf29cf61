/*
 * Holds one picture URL with its getter and setter.
 */
package com.dorletec.goods.goodsdetails.model.bean;

/**
 * 商品图文详情中的一张图片
 */
public class GoodsPicItemBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
