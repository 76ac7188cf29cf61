package com.dorletec.main.user.userinvite.model;

import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class InviteModelImpl implements InviteModel {

    /**
     * Held softly so the model does not keep the activity reachable. Each request takes whatever
     * get() returns when it is created.
     */
    private SoftReference<RxAppCompatActivity> activityRef;
    /**
     * One page counter per record status (tab), so one tab's pages do not move the other's.
     */
    private Map<String, Integer> pageIndexes = new HashMap<>();

    public InviteModelImpl(RxAppCompatActivity activity){
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void getInviteInfo(String group, String source, ResultCallback<InviteInfoBean> callback) {
        InviteInfoRequest request = new InviteInfoRequest(activityRef.get(),callback);
        request.setGroupId(group);
        request.setSource(source);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void getInviteRecords(final String status,final boolean loadmore,final ResultCallback<InviteRecordBean> callback) {
        InviteRecordRequest request = new InviteRecordRequest(activityRef.get(),loadmore,new ResultCallback<InviteRecordBean>() {
            @Override
            public void onNext(InviteRecordBean bean) {
                callback.onNext(bean);
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if(loadmore){
                    pageIndexes.put(status, pageIndexes.get(status) - 1);
                }
                callback.onError(e, errorCode);
            }
        });
        // Refresh resets the status's page to 1, and each load-more adds one. For example, a
        // refresh followed by two load-mores requests pages 1, 2 and 3. The index changes before
        // the request is sent, and a failed load-more takes it back.
        if(loadmore){
            pageIndexes.put(status, pageIndexes.containsKey(status) ? pageIndexes.get(status) + 1 : 1);
        } else {
            pageIndexes.put(status, 1);
        }
        request.setCurPage(String.valueOf(pageIndexes.get(status)));
        // Fixed at 10 records per page and sent as a string.
        request.setPageSize("10");
        request.setStatus(status);
        RequestManager2.getInstance().execute(request);
    }
}
