package com.dorletec.ttmall.mall.main.bean;

/**
 * A picture shown in a banner: its address.
 */
public class ADInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
