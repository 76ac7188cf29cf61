/*
 * Keeps one static settlement item list that any pay-module code can read or replace.
 */
package com.dorletec.pay;

import com.dorletec.pay.settlement.model.SettlementBean;

import java.util.List;

/**
 * 支付公用数据
 */
public class PayGlobals {
    public static List<SettlementBean.ListBean> settlementList;
}
