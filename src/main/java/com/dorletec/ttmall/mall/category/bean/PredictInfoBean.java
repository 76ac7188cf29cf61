/*
 * Holds seven string fields, several named as times and others as prices, with plain accessors
 * that store and return values unchanged. The class enforces no format or ordering between the
 * fields, so callers must parse and validate them, and it implements Serializable so instances can
 * be passed as one value.
 */
package com.dorletec.ttmall.mall.category.bean;

import java.io.Serializable;

public class PredictInfoBean implements Serializable {
    /**
     * Changing this id makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -2916552038130206438L;
    /**
     * Stored as raw text; the class does not fix whether times are timestamps or formatted dates.
     */
    private String finaltime;
    private String predictstarttime;
    private String predictendtime;
    private String overtime;
    private String price;
    private String finalprice;
    private String second;

    public String getFinaltime() {
        return finaltime;
    }

    public void setFinaltime(String finaltime) {
        this.finaltime = finaltime;
    }

    public String getPredictstarttime() {
        return predictstarttime;
    }

    public void setPredictstarttime(String predictstarttime) {
        this.predictstarttime = predictstarttime;
    }

    public String getPredictendtime() {
        return predictendtime;
    }

    public void setPredictendtime(String predictendtime) {
        this.predictendtime = predictendtime;
    }

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFinalprice() {
        return finalprice;
    }

    public void setFinalprice(String finalprice) {
        this.finalprice = finalprice;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
