package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class CommissionLogBean implements Serializable {
    private List<CommissionLogBeanItem> list;

    public List<CommissionLogBeanItem> getList() {
        return list;
    }

    public void setList(List<CommissionLogBeanItem> list) {
        this.list = list;
    }

    public static class CommissionLogBeanItem implements Serializable {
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
