/*
 * Serializable holder for group leader details: a leader name, a mode string and a list of
 * Flowlabels. Each is stored and returned as given, with no validation and no copying of the list.
 */
package com.dorletec.ttmall.mall.groupbuy.gbconfirmorder.model;

import com.dorletec.ttmall.mall.groupbuy.gborderdetails.model.Flowlabels;

import java.io.Serializable;
import java.util.List;

/**
 * Desc : 拼团信息(团长信息）
 */

public class GroupInfoBean implements Serializable {

    /**
     * Fixed stream id; changing it breaks deserializing earlier saved instances.
     */
    private static final long serialVersionUID = -4921131018181110324L;
    private String leadername;
    /**
     * A free-form string; nothing here limits its values.
     */
    private String mode;
    private List<Flowlabels> flowlables;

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

    public List<Flowlabels> getFlowlables() {
        return flowlables;
    }

    public void setFlowlables(List<Flowlabels> flowlables) {
        this.flowlables = flowlables;
    }
}
