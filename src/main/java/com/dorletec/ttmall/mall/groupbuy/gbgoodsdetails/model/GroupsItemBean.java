/*
 * A serializable holder of five String values (leader, headimg, remaintime, remainperson and
 * groupcode), each with a getter and setter and no validation.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.model;

import java.io.Serializable;

public class GroupsItemBean implements Serializable {

    private static final long serialVersionUID = -1703504841691834606L;
    private String leader;
    private String headimg;
    /**
     * remaintime and remainperson are text, so any countdown or comparison needs parsing first: as
     * Strings, "10" sorts before "9".
     */
    private String remaintime;
    private String remainperson;
    private String groupcode;

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getRemaintime() {
        return remaintime;
    }

    public void setRemaintime(String remaintime) {
        this.remaintime = remaintime;
    }

    public String getRemainperson() {
        return remainperson;
    }

    public void setRemainperson(String remainperson) {
        this.remainperson = remainperson;
    }

    public String getGroupcode() {
        return groupcode;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }
}
