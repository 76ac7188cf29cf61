/*
 * Declares the callbacks the scan-record presenter drives on the screen: showing records or the
 * empty state, confirming a sent notice, opening login, and supplying the activity.
 */
package com.dorletec.scan.scanrecord;

import com.dorletec.scan.util.ScanRecordItemBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface ScanRecordContract {
    public interface ScanRecordView {
        void navigateToLogin(String goodsId);

        RxAppCompatActivity getActivity();

        void showRecords(List<ScanRecordItemBean> records);

        void showReversedRecords(List<ScanRecordItemBean> records);

        void onNoticeSent();

        void showEmpty();

        void hideEmpty();
    }
}
