/*
 * Serializable holder for a user's third-party account binding state: a mobile-binding flag, a
 * description, a type string, and two lists of BindBean and GlBean entries. Each field is read and
 * written through a plain accessor with no checks or defaults, so every getter returns null until
 * its setter is called.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户-第三方账户绑定
 */

public class AccountBindBean implements Serializable {
    private static final long serialVersionUID = -3248724270691480736L;

    /*是否已绑定手机号*/
    private String isbindmobile;

    private String desecription;
    private String totype;
    /**
     * Both lists are stored as the same List instance that was passed in, so the caller and this
     * object share it.
     */
    private List<BindBean> blist;
    private List<GlBean> glist;

    public String getDesecription() {
        return desecription;
    }

    public void setDesecription(String desecription) {
        this.desecription = desecription;
    }

    public String getIsbindmobile() {
        return isbindmobile;
    }

    public void setIsbindmobile(String isbindmobile) {
        this.isbindmobile = isbindmobile;
    }

    public String getTotype() {
        return totype;
    }

    public void setTotype(String totype) {
        this.totype = totype;
    }

    public List<BindBean> getBlist() {
        return blist;
    }

    public void setBlist(List<BindBean> blist) {
        this.blist = blist;
    }

    public List<GlBean> getGlist() {
        return glist;
    }

    public void setGlist(List<GlBean> glist) {
        this.glist = glist;
    }
}
