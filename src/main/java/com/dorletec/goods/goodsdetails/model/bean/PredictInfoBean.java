/*
 * Holds seven string values and passes them across Android Parcels. CREATOR calls the private
 * constructor, which reads the strings in the same order writeToParcel writes them: finalprice,
 * finaltime, overtime, predictendtime, predictstarttime, price, second. Nothing is parsed or
 * checked, so prices and times stay as the text supplied, and any of them may be null.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预约信息模型bean
 */

public class PredictInfoBean implements Parcelable{
    /**
     * Lets the Parcel framework rebuild an instance from a Parcel or allocate a typed array;
     * newArray leaves every slot null.
     */
    public static final Creator<PredictInfoBean> CREATOR = new Creator<PredictInfoBean>() {
        @Override
        public PredictInfoBean createFromParcel(Parcel source) {
            return new PredictInfoBean(source);
        }

        @Override
        public PredictInfoBean[] newArray(int size) {
            return new PredictInfoBean[size];
        }
    };

    private String finalprice;
    private String finaltime;
    private String overtime;
    private String predictendtime;
    private String predictstarttime;
    private String price;
    private String second;

    public PredictInfoBean() {
    }

    /**
     * A new field must be read here at the same position it is written in writeToParcel; a
     * mismatch would shift every later value into the wrong field without raising an error.
     */
    private PredictInfoBean(Parcel in) {
        finalprice = in.readString();
        finaltime = in.readString();
        overtime = in.readString();
        predictendtime = in.readString();
        predictstarttime = in.readString();
        price = in.readString();
        second = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.finalprice);
        dest.writeString(this.finaltime);
        dest.writeString(this.overtime);
        dest.writeString(this.predictendtime);
        dest.writeString(this.predictstarttime);
        dest.writeString(this.price);
        dest.writeString(this.second);
    }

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

    /**
     * Returns 0 because no field is a file descriptor that needs special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
