/*
 * Declares the interfaces that link the invite record presenter, the tab list views it fills with
 * items or load-state signals, and the activity that supplies its RxAppCompatActivity.
 */
package com.dorletec.main.user.userinvite;

import com.dorletec.common.base.ValueConsumer;
import com.dorletec.main.user.userinvite.model.InviteRecordItemBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface InviteRecordContract {
    /**
     * Empty type through which each view is handed its presenter via accept.
     */
    interface InviteRecordPresenterBase {

    }

    /**
     * Receives the presenter through ValueConsumer.accept, then item lists and load-complete or
     * network-error signals.
     */
    interface InviteRecordView extends ValueConsumer<InviteRecordPresenterBase> {
        void setItems(List<InviteRecordItemBean> items);

        void appendItems(List<InviteRecordItemBean> items);

        void showLoadComplete(boolean isLoadMore, boolean isFirstLoad);

        void showNetError();
    }

    interface ActivityHost {
        RxAppCompatActivity getHostActivity();
    }
}
