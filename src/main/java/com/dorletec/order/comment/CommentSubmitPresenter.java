/*
 * Submits a goods comment with optional pictures. submit stores the text, level, order id and
 * goods ids, and with no pictures it posts the comment at once. Otherwise each picture first gets
 * an upload token and file name from the model, is uploaded to Qiniu, and has its returned key
 * added to a shared array. When every picture is marked uploaded, the comment is posted with those
 * keys, and a success response closes the activity with a result.
 */
package com.dorletec.order.comment;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.utils.ImageUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.order.comment.model.CommentModel;
import com.dorletec.order.comment.model.CommentModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentSubmitPresenter {

    private CommentContract.ActivityProvider view;
    private CommentModel model;
    /**
     * Read by the upload callbacks and the Qiniu cancellation signal. While it is true, upload
     * results are ignored and the uploader is told to stop.
     */
    private boolean cancelled;
    private String content;
    private String level;
    private String orderId;
    private String goodsIds;
    private List<CommentItemBean.CurlsBean> curls;
    /**
     * Collects the storage keys of finished uploads across all callbacks; submitComment sends it
     * as the picture list.
     */
    private JsonArray uploadedKeys = new JsonArray();

    public CommentSubmitPresenter(CommentContract.ActivityProvider view) {
        this.view = view;
        model = new CommentModelImpl(this.view.provideActivity());
    }

    public void submit(String content,String level,String orderId,String goodsIds,List<CommentItemBean.CurlsBean> curls){

        this.content = content;
        this.level = level;
        this.orderId = orderId;
        this.goodsIds = goodsIds;

        // The list must be non-null. Pictures are saved in the field only on this branch, because
        // checkAllUploaded walks it when uploads finish.
        if (curls.isEmpty()){
            submitComment();
        } else {
            this.curls = curls;
            // All token requests start together, so uploads may finish in any order. The final
            // check, not this loop, triggers the post.
            for (CommentItemBean.CurlsBean item:curls){
                uploadPic(item);
            }
        }
    }

    private void uploadPic(final CommentItemBean.CurlsBean bean) {

        model.loadCommentSummary(new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleUploadToken((JSONObject) o);
            }

            public void handleUploadToken(JSONObject result){
                if (result != null) {
                    try {
                        int code = result.getInt("code");
                        // Only code 1100 moves on, and the file name from the response becomes the
                        // upload key. Any other code shows the server's msg.
                        if (code==1100){
                            JSONObject data = result.getJSONObject("data");
                            String token = data.getString("uptoken");
                            bean.setPickey(data.getString("picname"));
                            uploadToQiniu(bean,token);
                        } else {
                            ToastUtils.showToast(view.provideActivity(),result.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    private void uploadToQiniu(final CommentItemBean.CurlsBean bean, String token) {

        UploadManager uploadManager = new UploadManager();
        uploadManager.put(ImageUtils.bitmapToPngBytes(bean.getBitmap()), bean.getPickey(), token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // A failed upload leaves its bean unflagged, so checkAllUploaded never reaches the
                // post for this submit.
                if(info.isOK()){
                    if (!cancelled){
                        try {
                            String path = res.getString("key");
                            // The key recorded is the one the storage service returned. It goes
                            // into the array before the bean is flagged, so the post includes it.
                            uploadedKeys.add(path);
                            bean.setUpload(true);
                            checkAllUploaded();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!cancelled){
                        ToastUtils.showToast(view.provideActivity(),"上传图片失败");
                    }
                }
            }
        },new UploadOptions(
                null,
                null,
                false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        LogUtils.debug("上传进度", Double.toString(percent));
                    }
                },
                new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return cancelled;
                    }
                }
        ));

    }

    /**
     * Stops at the first picture not yet flagged, and the comment is posted only when all are
     * flagged. For example, with three pictures the third completion triggers the post.
     */
    private void checkAllUploaded() {
        boolean uploadSucc = true;
        for (CommentItemBean.CurlsBean bean:curls){
            if (!bean.isUpload()){
                uploadSucc = false;
                break;
            }
        }
        if (uploadSucc){
            submitComment();
        }
    }

    private void submitComment() {

        Map<String,String> info = new HashMap<>();
        info.put("cc",content);
        info.put("clevel",level);
        info.put("goodsids",goodsIds);
        // idtype is always sent as 1 alongside the other form fields.
        info.put("idtype","1");
        info.put("orderId",orderId);

        model.submitComments(info, uploadedKeys, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleSubmitResult((JSONObject) o);
            }

            public void handleSubmitResult(JSONObject result){
                if (result != null) {
                    try {
                        int code = result.getInt("code");
                        if (code==1100){
                            ToastUtils.showToast(view.provideActivity(),"评价成功");
                            Intent intent = new Intent();
                            // Result code 101 with an empty intent tells the caller the comment
                            // was saved, and then the activity closes.
                            view.provideActivity().setResult(101,intent);
                            view.provideActivity().finish();
                        } else {
                            ToastUtils.showToast(view.provideActivity(),result.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

}
