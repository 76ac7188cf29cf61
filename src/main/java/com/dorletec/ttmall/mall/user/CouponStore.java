package com.dorletec.ttmall.mall.user;

import android.text.TextUtils;

import com.dorletec.ttmall.mall.user.bean.OrderDetailBean;
import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;

import java.util.ArrayList;
import java.util.List;

/** Whether every goods line of an order has its comment ("1"); a group order's buttons. */
public class CouponStore {
    public static boolean isAllCommented(List<OrderGoodsBean2.OrderDataItem> goods) {
        for (OrderGoodsBean2.OrderDataItem item : goods) {
            if (!"1".equals(item.getCommentstatus())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The buttons of a group order's details, by its status (types: 2 comment, 3 confirm
     * receipt with its countdown, 5 refund progress, 6 cancel, 7 pay, 10 refund, 12 ID card).
     */
    public static List<OrderAction> getActions(OrderDetailBean order) {
        List<OrderAction> actions = new ArrayList<>();
        String status = order.getOrderstatus() == null ? "" : order.getOrderstatus();
        switch (status) {
            case "10":
            case "13":
            case "14":
                actions.add(new OrderAction("取消订单", 6));
                actions.add(new OrderAction("立即支付", 7));
                break;
            case "20":
            case "30":
                if (TextUtils.equals(order.getNeedidcard(), "1")) {
                    actions.add(new OrderAction("补充身份证", 12));
                } else if (TextUtils.equals(order.getIsrefund(), "1")) {
                    actions.add(new OrderAction("退款详情", 5));
                } else {
                    actions.add(new OrderAction("申请退款", 10));
                }
                break;
            case "40":
            case "45":
                actions.add(new OrderAction("确认收货", 3));
                break;
            case "50":
                if (TextUtils.equals(order.getIsrefund(), "1")) {
                    actions.add(new OrderAction("退款详情", 5));
                }
                break;
            case "60":
                actions.add(new OrderAction("\t\t评价\t\t", 2));
                break;
        }
        return actions;
    }

    /** A button: its text and the action type the screen switches on. */
    public static class OrderAction {
        private final String text;
        private final int type;

        public OrderAction(String text, int type) {
            this.text = text;
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }
    }
}
