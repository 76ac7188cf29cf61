/*
 * Holds three strings, vcode, vstatus and vurl, and parcels them in that order through
 * writeToParcel and the private constructor. No field is checked, so any of them may be null.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VerificationBean implements Parcelable{

    /**
     * vcode : 验证码
     * vstatus : 0
     * vurl : 图片链接
     */

    private String vcode;
    /**
     * vstatus is kept as text, so tests against a code must use string equality, e.g.
     * "0".equals(vstatus).
     */
    private String vstatus;
    private String vurl;

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getVstatus() {
        return vstatus;
    }

    public void setVstatus(String vstatus) {
        this.vstatus = vstatus;
    }

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings must be read back in the same order, vcode, vstatus, vurl, or the
        // values shift into the wrong fields.
        dest.writeString(this.vcode);
        dest.writeString(this.vstatus);
        dest.writeString(this.vurl);
    }

    public VerificationBean() {
    }

    private VerificationBean(Parcel in) {
        this.vcode = in.readString();
        this.vstatus = in.readString();
        this.vurl = in.readString();
    }

    /**
     * This field must stay public static final and named CREATOR, because Android finds it by
     * reflection when unparcelling.
     */
    public static final Creator<VerificationBean> CREATOR = new Creator<VerificationBean>() {
        public VerificationBean readVerification(Parcel in) {
            return new VerificationBean(in);
        }

        @Override
        public VerificationBean createFromParcel(Parcel source) {
            return readVerification(source);
        }

        public VerificationBean[] newVerificationArray(int size) {
            return new VerificationBean[size];
        }

        @Override
        public VerificationBean[] newArray(int size) {
            return newVerificationArray(size);
        }
    };
}
