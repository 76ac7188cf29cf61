package com.dorletec.message.msgcenter;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface MsgCenterContract {

    interface MsgCenterView {

        /**
         * 展示物流消息
         */
        void showLogisticMsg(int unReadCount, String lastMessageContent, String updateTime);

        /**
         * 展示资产消息
         */
        void showFundMsg(int unReadCount, String lastMessageContent, String updateTime);

        /**
         * 展示系统消息
         */
        void showSysMsg(int unReadCount, String lastMessageContent, String updateTime);

        /**
         * 展示促销消息
         */
        void showPromotionMsg(int unReadCount, String lastMessageContent, String updateTime);

        /**
         * 获取RxAppCompatActivity环境的Context
         */
        RxAppCompatActivity getLifecycleActivity();
    }
}
