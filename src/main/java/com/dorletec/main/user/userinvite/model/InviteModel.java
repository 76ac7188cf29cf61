/*
 * Declares the two invite fetches, one for invite info and one for paged invite records, each
 * answered through a ResultCallback.
 */
package com.dorletec.main.user.userinvite.model;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

public interface InviteModel {
    void getInviteInfo(String group, String source, ResultCallback<InviteInfoBean> callback);
    void getInviteRecords(String type, boolean loadMore, ResultCallback<InviteRecordBean> callback);
}
