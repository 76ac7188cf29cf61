/*
 * Serializable holder for an order's logistics data: the strings kddh and kdsj and a list of
 * LogisticTraceBean.WljlBean trace entries, all set and read as given with no parsing.
 */
package com.dorletec.ttmall.mall.user.bean;

import com.dorletec.common.bean.LogisticTraceBean;

import java.io.Serializable;
import java.util.List;

public class LogisticsBean implements Serializable {
    private static final long serialVersionUID = 2339731161238120785L;
    private String kddh;
    private String kdsj;
    /**
     * The list keeps whatever order it was set in; nothing here sorts or filters it.
     */
    private List<LogisticTraceBean.WljlBean> wljl;

    public String getKddh() {
        return kddh;
    }

    public void setKddh(String kddh) {
        this.kddh = kddh;
    }

    public String getKdsj() {
        return kdsj;
    }

    public void setKdsj(String kdsj) {
        this.kdsj = kdsj;
    }

    public List<LogisticTraceBean.WljlBean> getWljl() {
        return wljl;
    }

    public void setWljl(List<LogisticTraceBean.WljlBean> wljl) {
        this.wljl = wljl;
    }
}
