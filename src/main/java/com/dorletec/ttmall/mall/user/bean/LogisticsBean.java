package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class LogisticsBean implements Serializable {
    private static final long serialVersionUID = 2339731161238120785L;
    private String kddh;
    private String kdsj;
    /**
     * Null unless set; entries keep the order they were given in, since nothing here sorts them.
     */
    private List<WlJlBean> wljl;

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

    public List<WlJlBean> getWljl() {
        return wljl;
    }

    public void setWljl(List<WlJlBean> wljl) {
        this.wljl = wljl;
    }
}
