/*
 * Loads one message's detail for the activity's "mid" intent extra through the message model, then
 * picks a view state from the JSON reply. A success code with non-empty content shows the content.
 * A missing or empty body, or a parse failure, shows the empty state. A non-success code only
 * shows a toast with the server's message. A request error shows the error state, whose reload
 * link calls loadDetails again.
 */
package com.dorletec.message.msgdetails;

import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.message.sysmsg.MessageModel;
import com.dorletec.message.sysmsg.MessageModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailsPresenter {

    private MsgDetailsContract.MsgDetailsView view;
    private MessageModel repository;
    private String messageId;

    public MsgDetailsPresenter(MsgDetailsContract.MsgDetailsView view) {
        this.view = view;
        // The view must already return its activity when the presenter is built, because both the
        // model and the message id come from it.
        repository = new MessageModelImpl(this.view.getLifecycleActivity());
        // The id is read once here and reused on every reload; getStringExtra returns null when
        // the extra is absent.
        messageId = this.view.getLifecycleActivity().getIntent().getStringExtra("mid");
    }

    public void loadDetails() {
        repository.getMessageDetail(messageId, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                // The callback hands the reply over as Object, and this code treats it as a
                // JSONObject.
                handleResponse((JSONObject) o);
            }

            public void handleResponse(JSONObject response) {
                if (response != null) {
                    try {
                        // 1100 is the success code of the response
                        if (response.getInt("code") == 1100) {
                            // With org.json, a missing "code", "data" or "content" key throws
                            // JSONException, which the catch turns into the empty state.
                            JSONObject object = response.getJSONObject("data");
                            if (object != null) {
                                String content = object.getString("content");
                                if (EmptyCheck.isEmpty(content)) {
                                    view.showEmpty();
                                } else {
                                    view.showContent(content);
                                }
                            } else {
                                view.showEmpty();
                            }
                        } else {
                            // No view state changes here, so whatever the screen showed before
                            // stays visible under the toast.
                            ToastUtils.showToast(view.getLifecycleActivity(), response.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showEmpty();
                    }
                } else {
                    view.showEmpty();
                }
            }

            @Override
            public void onError(Throwable e, int type) {
                // The base callback's error handling runs first; the view then shows the error
                // layout, so the user can retry.
                super.onError(e, type);
                view.showError();
            }
        });
    }

}
