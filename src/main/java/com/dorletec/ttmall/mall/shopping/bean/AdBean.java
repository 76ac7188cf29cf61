package com.dorletec.ttmall.mall.shopping.bean;

/**
 * An ad picture: its picture url, and the link it opens (type "1" a shop link with its parameter,
 * else a web page).
 */
public class AdBean {

    private String url;
    private String link;
    private String type;
    private String parameter;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
