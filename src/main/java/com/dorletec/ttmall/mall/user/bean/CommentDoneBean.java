/*
 * Holds one finished comment as the strings buytime, cc, cimg, clevel, ct and cuser, plus curls, a
 * list of strings; nothing is parsed, so clevel and buytime stay text.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class CommentDoneBean implements Serializable {
    private String buytime;
    private String cc;
    private String cimg;
    private String clevel;
    private String ct;
    /**
     * The only list field; it stays null until set, and the getter hands back the stored list
     * itself rather than a copy.
     */
    private List<String> curls;
    private String cuser;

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

    public List<String> getCurls() {
        return curls;
    }

    public void setCurls(List<String> curls) {
        this.curls = curls;
    }

    public String getCuser() {
        return cuser;
    }

    public void setCuser(String cuser) {
        this.cuser = cuser;
    }

}
