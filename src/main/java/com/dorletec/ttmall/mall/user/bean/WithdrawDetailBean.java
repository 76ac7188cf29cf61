/*
 * Serializable holder for one withdrawal record: a status, withdraw_user, apply and check dates,
 * the amount, a failure reason, the withdrawal type, and a name and ID number. All nine fields are
 * Strings with plain accessors and no parsing, so dates and the amount arrive as text and any
 * conversion falls to the caller.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

//提现详情
public class WithdrawDetailBean implements Serializable {
    private static final long serialVersionUID = 8878308545518678178L;
    /**
     * Status is a raw code string; this class does not tie fail_reason to any status value, so
     * that field may be null or set in any state.
     */
    private String status;
    private String withdraw_user;
    private String apply_date;
    private String withdraw_money;
    private String check_date;
    private String fail_reason;
    private String withdraw_type;
    /**
     * withdraw_name and withdraw_idnum hold personal details as plain strings and are serialized
     * like every other field.
     */
    private String withdraw_name;
    private String withdraw_idnum;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWithdraw_user() {
        return withdraw_user;
    }

    public void setWithdraw_user(String withdraw_user) {
        this.withdraw_user = withdraw_user;
    }

    public String getApply_date() {
        return apply_date;
    }

    public void setApply_date(String apply_date) {
        this.apply_date = apply_date;
    }

    public String getWithdraw_money() {
        return withdraw_money;
    }

    public void setWithdraw_money(String withdraw_money) {
        this.withdraw_money = withdraw_money;
    }

    public String getCheck_date() {
        return check_date;
    }

    public void setCheck_date(String check_date) {
        this.check_date = check_date;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }

    public String getWithdraw_type() {
        return withdraw_type;
    }

    public void setWithdraw_type(String withdraw_type) {
        this.withdraw_type = withdraw_type;
    }

    public String getWithdraw_name() {
        return withdraw_name;
    }

    public void setWithdraw_name(String withdraw_name) {
        this.withdraw_name = withdraw_name;
    }

    public String getWithdraw_idnum() {
        return withdraw_idnum;
    }

    public void setWithdraw_idnum(String withdraw_idnum) {
        this.withdraw_idnum = withdraw_idnum;
    }
}
