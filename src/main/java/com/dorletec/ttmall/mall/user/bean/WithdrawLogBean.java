package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class WithdrawLogBean implements Serializable {
    private List<WithdrawLogBeanItem> list;

    public List<WithdrawLogBeanItem> getList() {
        return list;
    }

    public void setList(List<WithdrawLogBeanItem> list) {
        this.list = list;
    }

    public static class WithdrawLogBeanItem implements Serializable {
        private String orderid;
        private String money;
        private String status;
        private String date;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

    }

}
