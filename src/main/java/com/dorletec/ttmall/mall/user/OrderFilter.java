package com.dorletec.ttmall.mall.user;

import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderGoods;

/** Which orders leave the list of orders to comment: those whose goods are all commented. */
public class OrderFilter {
    public static boolean shouldRemove(Object order) {
        if (!(order instanceof OrderBean) || ((OrderBean) order).getGoods() == null) {
            return false;
        }
        for (OrderGoods goods : ((OrderBean) order).getGoods()) {
            if (!"1".equals(goods.getCommentstatus())) {
                return false;
            }
        }
        return true;
    }
}
