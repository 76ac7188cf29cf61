/*
 * Serializable holder for the fields of a login response: a key, a refresh token, three
 * time-related strings and three device strings. All eight fields are Strings with plain
 * accessors, and no value is parsed, validated or defaulted here, so any unset field reads as
 * null.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

public class BeanLoginResponse implements Serializable {
    private static final long serialVersionUID = -3822745702184461861L;
    private String key;
    private String refresh_token;
    /**
     * usetime, expiretime and expires are kept as raw text; any conversion to a time or a duration
     * must happen in the caller.
     */
    private String usetime;
    private String expiretime;
    private String expires;//过期时间
    /**
     * The three device fields are independent strings, and nothing here ties one to another or
     * requires them to be set together.
     */
    private String device_alias;
    private String device_alias_type;
    private String device_tag;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getUsetime() {
        return usetime;
    }

    public void setUsetime(String usetime) {
        this.usetime = usetime;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getDevice_alias() {
        return device_alias;
    }

    public void setDevice_alias(String device_alias) {
        this.device_alias = device_alias;
    }

    public String getDevice_alias_type() {
        return device_alias_type;
    }

    public void setDevice_alias_type(String device_alias_type) {
        this.device_alias_type = device_alias_type;
    }

    public String getDevice_tag() {
        return device_tag;
    }

    public void setDevice_tag(String device_tag) {
        this.device_tag = device_tag;
    }

}
