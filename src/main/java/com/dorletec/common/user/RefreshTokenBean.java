/*
 * Serializable holder for the token set issued at login, including the refresh token, so it can be
 * written to and read back from the disk cache. All six fields are Strings with plain getters and
 * setters, and nothing here checks or converts them.
 */
package com.dorletec.common.user;

import java.io.Serializable;

/**
 * 登录后的令牌（含refresh token），保存在磁盘缓存中
 */
public class RefreshTokenBean implements Serializable {
    private String accesstoken;
    private String token_type;
    /**
     * expires_in, issued and expires are stored as text exactly as set; any expiry check has to
     * parse them itself.
     */
    private String expires_in;
    private String issued;
    private String expires;
    private String refreshtoken;

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getIssued() {
        return issued;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }
}
