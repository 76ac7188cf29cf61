/*
 * A serializable holder for one record of eight values: seven Strings and a list of CurlsBean
 * pairs, each with a plain getter and setter. Nothing is parsed, checked or defaulted, so absent
 * values stay null.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.model;

import java.io.Serializable;
import java.util.List;

public class CommentItemBean implements Serializable{

    /**
     * Ties the serialized form to this id. A changed id makes earlier streams fail to read with
     * InvalidClassException, while adding fields under the same id lets old data load with those
     * fields null.
     */
    private static final long serialVersionUID = -7724278589059708836L;
    private String buytime;
    private String cc;
    private String cid;
    private String cimg;
    private String clevel;
    private String ct;
    private String cuser;
    /**
     * Stored and returned by reference with no copy, so a caller's changes to the list show up in
     * this bean. Serializing also needs the stored List implementation to be Serializable.
     */
    private List<CurlsBean> curls;

    public String getBuytime() {
        return buytime;
    }

    public void setBuytime(String buytime) {
        this.buytime = buytime;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCimg() {
        return cimg;
    }

    public void setCimg(String cimg) {
        this.cimg = cimg;
    }

    public String getClevel() {
        return clevel;
    }

    public void setClevel(String clevel) {
        this.clevel = clevel;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getCuser() {
        return cuser;
    }

    public void setCuser(String cuser) {
        this.cuser = cuser;
    }

    public List<CurlsBean> getCurls() {
        return curls;
    }

    public void setCurls(List<CurlsBean> curls) {
        this.curls = curls;
    }

    /**
     * Static, so it serializes without an enclosing CommentItemBean instance. It pairs the burl
     * and surl Strings, and either may be null.
     */
    public static class CurlsBean implements Serializable{
        private static final long serialVersionUID = -1607393666675583175L;

        private String burl;
        private String surl;

        public String getBurl() {
            return burl;
        }

        public void setBurl(String burl) {
            this.burl = burl;
        }

        public String getSurl() {
            return surl;
        }

        public void setSurl(String surl) {
            this.surl = surl;
        }
    }
}
