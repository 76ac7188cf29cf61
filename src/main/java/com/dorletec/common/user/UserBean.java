/*
 * Serializable profile of the current user, with fourteen String fields and a getter and setter
 * for each. Nothing here converts or checks values, so any field missing from the data stays null.
 * UserStorage copies userid and phone into preferences and caches the whole object on disk.
 */
package com.dorletec.common.user;

import java.io.Serializable;

/**
 * 用户信息（api/user/user-info 的 data）
 */
public class UserBean implements Serializable {
    /**
     * userid and phone are the two fields that UserStorage.saveUser writes to SharedPreferences,
     * so their getters are called by name outside this class.
     */
    private String userid;
    private String phone;
    private String normalphone;
    private String name;
    private String nickname;
    private String showname;
    private String realname;
    private String email;
    /**
     * gender is kept as text like every other field here, so any check on it must compare strings.
     */
    private String gender;
    private String headimg;
    private String idcard;
    private String invitecode;
    private String inviterole;
    /**
     * showcommission is also text, so a flag test on it must compare strings rather than read a
     * boolean.
     */
    private String showcommission;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNormalphone() {
        return normalphone;
    }

    public void setNormalphone(String normalphone) {
        this.normalphone = normalphone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getInviterole() {
        return inviterole;
    }

    public void setInviterole(String inviterole) {
        this.inviterole = inviterole;
    }

    public String getShowcommission() {
        return showcommission;
    }

    public void setShowcommission(String showcommission) {
        this.showcommission = showcommission;
    }
}
