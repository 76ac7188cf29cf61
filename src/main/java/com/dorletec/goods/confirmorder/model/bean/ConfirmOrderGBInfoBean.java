/*
 * Carries the group details of a confirm order: a leader name, a mode string and a list of
 * FlowableBean labels. Leader name and mode are written to and read from a Parcel as two strings
 * in the same order.
 */
package com.dorletec.goods.confirmorder.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.FlowableBean;

import java.util.List;

/**
 * 确认订单团信息
 */

public class ConfirmOrderGBInfoBean implements Parcelable {

    private String leadername;
    private String mode;
    private List<FlowableBean> flowlables;

    public ConfirmOrderGBInfoBean() {
    }

    /**
     * Reads leadername and then mode, the same order writeToParcel writes them; changing one side
     * means changing the other.
     */
    private ConfirmOrderGBInfoBean(Parcel in) {
        leadername = in.readString();
        mode = in.readString();
    }

    /**
     * Used by the Parcel reader to rebuild this bean, including when ConfirmOrderBean reads its
     * groupinfo field with this class's loader.
     */
    public static final Creator<ConfirmOrderGBInfoBean> CREATOR = new Creator<ConfirmOrderGBInfoBean>() {
        @Override
        public ConfirmOrderGBInfoBean createFromParcel(Parcel in) {
            return new ConfirmOrderGBInfoBean(in);
        }

        @Override
        public ConfirmOrderGBInfoBean[] newArray(int size) {
            return new ConfirmOrderGBInfoBean[size];
        }
    };

    public String getLeadername() {
        return leadername;
    }

    public void setLeadername(String leadername) {
        this.leadername = leadername;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<FlowableBean> getFlowlables() {
        return flowlables;
    }

    public void setFlowlables(List<FlowableBean> flowlables) {
        this.flowlables = flowlables;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(leadername);
        dest.writeString(mode);
    }
}
