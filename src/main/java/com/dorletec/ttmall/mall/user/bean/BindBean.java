/*
 * Holds one binding entry as four plain strings: an id, a name, a platform and the isbind value,
 * with no parsing or checks. Being Serializable, it can be put into an Intent or Bundle.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

public class BindBean implements Serializable {
    private String id;
    private String name;
    private String platform;
    private String isbind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getIsbind() {
        return isbind;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

}
