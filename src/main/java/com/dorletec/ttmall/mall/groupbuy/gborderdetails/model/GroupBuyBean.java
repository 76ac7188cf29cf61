/*
 * Serializable holder for one group-buy as shown in order details: its code, the viewer's role,
 * the end time, the required head count, the status, the mode, the flow steps and the members who
 * joined. Every scalar is kept as a String exactly as received, so callers must parse the end time
 * or head count themselves. The list setters store the given reference directly, with no copy and
 * no null check.
 */
package com.dorletec.ttmall.mall.groupbuy.gborderdetails.model;

import java.io.Serializable;
import java.util.List;

public class GroupBuyBean implements Serializable {
    /**
     * Fixed stream version id; changing it makes instances serialized earlier unreadable by this
     * class.
     */
    private static final long serialVersionUID = 8443566957233304299L;
    /**
     * 团购自定义code
     */
    private String groupcode;

    /**
     * 拼团整体流程
     */
    private List<Flowlabels> flowlables;

    public String getGroupcode() {
        return groupcode;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }

    /**
     * 角色
     */
    private String role;

    /**
     * 团购结束时间
     */
    private String endtime;

    /**
     * 拼团要求的达标人数
     */
    private String limitperson;

    /**
     * 团购当前状态
     */
    private String groupstatus;

    private String mode;

    /**
     * 拼团人员信息
     */
    private List<GroupUser> users;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getLimitperson() {
        return limitperson;
    }

    public void setLimitperson(String limitperson) {
        this.limitperson = limitperson;
    }

    public String getGroupstatus() {
        return groupstatus;
    }

    public void setGroupstatus(String groupstatus) {
        this.groupstatus = groupstatus;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * May return null if setUsers was never called, so callers should check before iterating.
     */
    public List<GroupUser> getUsers() {
        return users;
    }

    public void setUsers(List<GroupUser> users) {
        this.users = users;
    }

    public List<Flowlabels> getFlowlables() {
        return flowlables;
    }

    public void setFlowlables(List<Flowlabels> flowlables) {
        this.flowlables = flowlables;
    }
}
