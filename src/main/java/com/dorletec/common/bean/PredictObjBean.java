/*
 * Carries a single status value kept as a string, and parcels it as that one string, written and
 * read in writeToParcel and the private constructor.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PredictObjBean implements Parcelable{

    /**
     * status : 422
     */

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only one string is written, with no version marker. Any added field needs a matching read at
     * the same position in the private constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
    }

    public PredictObjBean() {
    }

    private PredictObjBean(Parcel in) {
        this.status = in.readString();
    }

    /**
     * This field must stay public static final and be named CREATOR, because Android looks it up
     * by that name when unparcelling.
     */
    public static final Creator<PredictObjBean> CREATOR = new Creator<PredictObjBean>() {
        public PredictObjBean readPredictObj(Parcel in) {
            return new PredictObjBean(in);
        }

        @Override
        public PredictObjBean createFromParcel(Parcel source) {
            return readPredictObj(source);
        }

        public PredictObjBean[] newPredictObjArray(int size) {
            return new PredictObjBean[size];
        }

        @Override
        public PredictObjBean[] newArray(int size) {
            return newPredictObjArray(size);
        }
    };
}
