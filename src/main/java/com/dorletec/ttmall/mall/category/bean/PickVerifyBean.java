/*
 * Holds a string flag, a label and a list of UnPickableGoodsBean entries, each carrying five
 * short-named string fields. Every accessor simply reads or writes its field without conversion or
 * checks, and both classes are Serializable so the whole structure can be passed as one value.
 */
package com.dorletec.ttmall.mall.category.bean;

import java.io.Serializable;
import java.util.List;

public class PickVerifyBean implements Serializable {
    private static final long serialVersionUID = -4885479005282678463L;
    private String iscollecting;
    /**
     * May be null; the getter returns this same list instance.
     */
    private List<UnPickableGoodsBean> goods;
    private String label;

    public String getIscollecting() {
        return iscollecting;
    }

    public void setIscollecting(String iscollecting) {
        this.iscollecting = iscollecting;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<UnPickableGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<UnPickableGoodsBean> goods) {
        this.goods = goods;
    }

    /**
     * Being a static nested class, it holds no reference to an outer instance, so it serializes on
     * its own, and it declares its own Serializable id.
     */
    public static class UnPickableGoodsBean implements Serializable {
        private static final long serialVersionUID = 5336491091839847168L;
        private String gid;
        private String gn;
        private String gp;
        private String gpurl;
        private String n;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getGn() {
            return gn;
        }

        public void setGn(String gn) {
            this.gn = gn;
        }

        public String getGp() {
            return gp;
        }

        public void setGp(String gp) {
            this.gp = gp;
        }

        public String getGpurl() {
            return gpurl;
        }

        public void setGpurl(String gpurl) {
            this.gpurl = gpurl;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }
    }
}
