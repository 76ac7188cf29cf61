package com.dorletec.ttmall.mall.groupbuy.gbconfirmorder.model;

import android.text.TextUtils;

import com.dorletec.common.bean.PayDetailItemBean;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;

import java.util.List;

/**
 * The group-buy confirm order's amount to pay: the server's sum before coupons (pay) less the
 * goods coupon and the points deduction, never below 0, then tax and freight added back, the
 * freight less its coupon (no freight coupon in a leader's group, no freight when it is dropped).
 */
public class PriceCalculator {

    public static double calculatePayAmount(ConfirmOrderBean order, boolean isLeaderGroup, boolean noFreight,
                                            double scoreDeduction, String goodsCoupon, String logisticsCoupon) {
        if (order == null) return 0;
        double tax = 0;
        double freight = 0;
        List<PayDetailItemBean> details = order.getDetail();
        if (details != null) {
            for (PayDetailItemBean item : details) {
                if (TextUtils.equals(item.getLabel(), "关税")) {
                    tax = amountOf(item.getValue());
                } else if (TextUtils.equals(item.getLabel(), "运费")) {
                    freight = amountOf(item.getValue());
                }
            }
        }
        double goods = amountOf(order.getPay()) - tax - freight;
        goods -= amountOf(goodsCoupon) + scoreDeduction;
        if (goods < 0) goods = 0;
        if (noFreight) {
            freight = 0;
        } else if (!isLeaderGroup) {
            freight -= amountOf(logisticsCoupon);
            if (freight < 0) freight = 0;
        }
        return goods + tax + freight;
    }

    /** The number in a value such as "¥ 10.00" or "10"; 0 when there is none. */
    private static double amountOf(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        String number = value.replaceAll("[^0-9.]", "");
        if (number.isEmpty()) return 0;
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
