/*
 * Carries seven String values as one serializable object, reached through
 * GBGoodsDetailsBean.predictinfo. Nothing converts or validates the values, so each stays text, or
 * null, until a caller parses it.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.model;

import java.io.Serializable;

public class GBPredictinfoBean implements Serializable {

    /**
     * The stream id ties saved instances to this class shape.
     */
    private static final long serialVersionUID = -5156186796411441964L;
    private String finalprice;
    /**
     * Times are plain text with no format fixed here. Comparing two as Strings orders them
     * correctly only in one fixed-width format: "12:00" sorts before "9:00" because '1' precedes
     * '9'.
     */
    private String finaltime;
    private String overtime;
    private String predictendtime;
    private String predictstarttime;
    private String price;
    private String second;

    public String getFinalprice() {
        return finalprice;
    }

    public void setFinalprice(String finalprice) {
        this.finalprice = finalprice;
    }

    public String getFinaltime() {
        return finaltime;
    }

    public void setFinaltime(String finaltime) {
        this.finaltime = finaltime;
    }

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public String getPredictendtime() {
        return predictendtime;
    }

    public void setPredictendtime(String predictendtime) {
        this.predictendtime = predictendtime;
    }

    public String getPredictstarttime() {
        return predictstarttime;
    }

    public void setPredictstarttime(String predictstarttime) {
        this.predictstarttime = predictstarttime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
