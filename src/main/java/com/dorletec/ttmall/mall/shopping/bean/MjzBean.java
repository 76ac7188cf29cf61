/*
 * Serializable record of one promotion entry as received. It holds eight string fields, a list of
 * gift items, a selection flag and a link to a ChildItem parent, all with plain accessors and no
 * validation.
 */
package com.dorletec.ttmall.mall.shopping.bean;

import com.dorletec.ttmall.mall.category.bean.PromotionBean;

import java.io.Serializable;
import java.util.List;

public class MjzBean implements Serializable {
    private static final long serialVersionUID = -887610677045412974L;


    private String entryid;
    private String issatisfy;
    private String label;
    private String mje;
    private String sum;
    private String yhsum;
    private String zpcount;
    private String type;
    /**
     * Items are of the nested PromotionBean.DataBean.MjzBean.ListBean type from the category
     * package, which is a different class from this MjzBean.
     */
    private List<PromotionBean.DataBean.MjzBean.ListBean> zp;
    /**
     * Starts false and changes only through setSelect. It is serialized along with the other
     * fields.
     */
    private boolean isSelect = false;

    public ChildItem getParent() {
        return parent;
    }

    public void setParent(ChildItem parent) {
        this.parent = parent;
    }

    /**
     * Null until setParent is called. The field is not transient, so serializing a bean whose
     * parent is set also requires ChildItem to be serializable.
     */
    private ChildItem parent;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getEntryid() {
        return entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
    }

    public String getIssatisfy() {
        return issatisfy;
    }

    public void setIssatisfy(String issatisfy) {
        this.issatisfy = issatisfy;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMje() {
        return mje;
    }

    public void setMje(String mje) {
        this.mje = mje;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getYhsum() {
        return yhsum;
    }

    public void setYhsum(String yhsum) {
        this.yhsum = yhsum;
    }

    public String getZpcount() {
        return zpcount;
    }

    public void setZpcount(String zpcount) {
        this.zpcount = zpcount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<PromotionBean.DataBean.MjzBean.ListBean> getZp() {
        return zp;
    }

    public void setZp(List<PromotionBean.DataBean.MjzBean.ListBean> zp) {
        this.zp = zp;
    }
}
