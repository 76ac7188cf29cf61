package com.dorletec.ttmall.mall.user;

import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;

import java.util.List;

/** Whether every goods line of an order has its comment ("1"). */
public class CouponStore {
    public static boolean isAllCommented(List<OrderGoodsBean2.OrderDataItem> goods) {
        for (OrderGoodsBean2.OrderDataItem item : goods) {
            if (!"1".equals(item.getCommentstatus())) {
                return false;
            }
        }
        return true;
    }
}
