/*
 * Serializable holder for a commission account summary: counts of orders and invites plus several
 * money amounts, all stored as Strings. Nothing here parses the amounts or checks that they agree
 * with each other. Any arithmetic or formatting belongs to the caller, which must handle null or
 * non-numeric text.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

//佣金账户
public class CommissionAccountBean implements Serializable {
    private static final long serialVersionUID = 6161502247910556935L;
    private String order_count;//订单数量
    private String invite_count;//邀请注册数量
    private String edtotal;//门店收益
    private String wait;//发起提现中金额
    private String withdrawing;//提现审核中金额
    private String can_withdraw;//可提现金额
    /**
     * Kept separately from can_withdraw; the two are set and read independently, and this class
     * does not keep them in step.
     */
    private String can_withdraw_money;

    public String getCan_withdraw_money() {
        return can_withdraw_money;
    }

    public void setCan_withdraw_money(String can_withdraw_money) {
        this.can_withdraw_money = can_withdraw_money;
    }

    public String getWithdrawing() {
        return withdrawing;
    }

    public void setWithdrawing(String withdrawing) {
        this.withdrawing = withdrawing;
    }

    public String getWait() {
        return wait;
    }

    public void setWait(String wait) {
        this.wait = wait;
    }

    public String getEdtotal() {
        return edtotal;
    }

    public void setEdtotal(String edtotal) {
        this.edtotal = edtotal;
    }

    public String getInvite_count() {
        return invite_count;
    }

    public void setInvite_count(String invite_count) {
        this.invite_count = invite_count;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getCan_withdraw() {
        return can_withdraw;
    }

    public void setCan_withdraw(String can_withdraw) {
        this.can_withdraw = can_withdraw;
    }
}
