/*
 * Carries an order verification result, made of the message, status, record id, content and their
 * type codes plus a nested OrderDetailsBean detail. It is a Parcelable, so it can be passed
 * between Android components. writeToParcel and the private Parcel constructor move the seven
 * fields in one shared order, and Android rebuilds instances through CREATOR.
 */
package com.dorletec.scan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.OrderDetailsBean;

public class VerifyOrderBean implements Parcelable {
    private String codetype;
    private String contenttype;
    private OrderDetailsBean detail;
    private String msg;
    private String recordid;
    private String status;
    private String content;

    public VerifyOrderBean() {
    }

    /**
     * The read order must match writeToParcel field for field; adding a field means inserting it
     * at the same position on both sides.
     */
    private VerifyOrderBean(Parcel in) {
        this.codetype = in.readString();
        this.contenttype = in.readString();
        // The nested detail is rebuilt with its own class's loader; a null detail that was written
        // as null comes back as null.
        this.detail = in.readParcelable(OrderDetailsBean.class.getClassLoader());
        this.msg = in.readString();
        this.recordid = in.readString();
        this.status = in.readString();
        this.content = in.readString();
    }

    public static final Creator<VerifyOrderBean> CREATOR = new Creator<VerifyOrderBean>() {
        @Override
        public VerifyOrderBean createFromParcel(Parcel source) {
            return new VerifyOrderBean(source);
        }

        @Override
        public VerifyOrderBean[] newArray(int size) {
            return new VerifyOrderBean[size];
        }
    };

    public String getCodetype() {
        return codetype;
    }

    public void setCodetype(String codetype) {
        this.codetype = codetype;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public OrderDetailsBean getDetail() {
        return detail;
    }

    public void setDetail(OrderDetailsBean detail) {
        this.detail = detail;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        // No file descriptors are in the parcel, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codetype);
        dest.writeString(this.contenttype);
        dest.writeParcelable(this.detail, flags);
        dest.writeString(this.msg);
        dest.writeString(this.recordid);
        dest.writeString(this.status);
        dest.writeString(this.content);
    }
}
