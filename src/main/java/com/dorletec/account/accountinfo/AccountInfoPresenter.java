/*
 * Drives the account-info screens: each public method sends one request through an AccountInfoApi
 * and handles the JSON reply in an anonymous ResultCallback, where only code 1100 takes the
 * success path and any other code shows the reply's msg as a toast. A presenter is built for one
 * view type and only that view field is set, so callers must use only methods whose callbacks
 * touch that view. Changing the avatar is a three-step chain: uploadAvatar fetches an upload token
 * and key, uploadToQiniu sends the PNG bytes, and setAvatar registers the key and hands the
 * returned URL to the profile view.
 */
package com.dorletec.account.accountinfo;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.dorletec.account.accountinfo.request.AccountInfoApi;
import com.dorletec.account.accountinfo.request.AccountInfoApiImpl;
import com.dorletec.common.bean.FingerprintBean;
import com.dorletec.common.bean.QiNiuUploadPicBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.user.UserService;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ImageUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称、修改性别、更换头像、修改手机号、修改邮箱
 */

public class AccountInfoPresenter {

    /**
     * Exactly one of these five fields is set, by whichever constructor ran; the rest stay null.
     */
    private AccountInfoContract.NicknameView nicknameView;
    private AccountInfoContract.GenderView genderView;
    private AccountInfoContract.PhoneView phoneView;
    private AccountInfoContract.EmailView emailView;
    private AccountInfoContract.ProfileView profileView;


    /**
     * Created once per presenter in the constructor and bound to the view's activity through
     * AccountInfoApiImpl.
     */
    private AccountInfoApi api;
    /**
     * Shared by the Qiniu upload callbacks: the cancellation signal reports it, and the completion
     * handler does nothing further once it is true.
     */
    private boolean cancelled;

    /**
     * api is still null on entry, so the guard always passes and a new AccountInfoApiImpl is built
     * from the view's activity; the other four constructors work the same way.
     */
    AccountInfoPresenter(AccountInfoContract.ProfileView view) {
        this.profileView = view;
        if (null == api)
            api = new AccountInfoApiImpl(profileView.getActivity());
    }

    AccountInfoPresenter(AccountInfoContract.NicknameView view) {
        this.nicknameView = view;
        if (null == api)
            api = new AccountInfoApiImpl(nicknameView.getActivity());
    }

    AccountInfoPresenter(AccountInfoContract.GenderView view) {
        this.genderView = view;
        if (null == api)
            api = new AccountInfoApiImpl(genderView.getActivity());
    }

    AccountInfoPresenter(AccountInfoContract.PhoneView view) {
        this.phoneView = view;
        if (null == api)
            api = new AccountInfoApiImpl(phoneView.getActivity());
    }

    AccountInfoPresenter(AccountInfoContract.EmailView view) {
        this.emailView = view;
        if (null == api)
            api = new AccountInfoApiImpl(emailView.getActivity());
    }


    //设置昵称
    public void setUserName(String nikename) {
        // On code 1100 the nickname activity is finished before the toast is shown, and the toast
        // still uses that activity as its context; on other codes only the toast appears. A
        // JSONException, such as a missing code or msg, is only printed.
        api.setNickname(nikename, new ResultCallback() {
            @Override
            public void onNext(Object data) {
                handleResponse((JSONObject) data);
            }

            public void handleResponse(JSONObject object) {
                // A null reply is ignored and the user gets no feedback.
                if (object != null) {
                    try {
                        if (object.getInt("code") == 1100) {
                            nicknameView.getActivity().finish();
                            ToastUtils.showToast(nicknameView.getActivity(), object.getString("msg"));
                        } else {
                            ToastUtils.showToast(nicknameView.getActivity(), object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }


        });
    }

    /**
     * Needs the ProfileView constructor. The request goes through UserService.registerDeviceToken
     * rather than the api field; on code 1100 the data object replaces the global AppCache.user
     * before the view is told to refresh, and other codes are dropped silently.
     */
    public void fetchUserInfo() {
        UserService.registerDeviceToken(profileView.getActivity(), new ResultCallback() {
            @Override
            public void onNext(Object data) {
                handleResponse((JSONObject) data);
            }

            public void handleResponse(JSONObject object) {
                try {
                    if (object != null) {
                        if (object.getInt("code") == 1100) {
                            // The data object is turned back into a string so Gson can bind it to
                            // UserBean; a missing data key throws JSONException and leaves
                            // AppCache.user unchanged.
                            AppCache.user = new Gson().fromJson(object.getJSONObject("data").toString(), UserBean.class);
                            profileView.refreshUserInfo();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置性别
     */
    public void setGender(String gender) {
        // Success only finishes the gender activity, with no toast; a failure code shows msg and
        // leaves the screen open.
        api.setGender(gender, new ResultCallback() {
            @Override
            public void onNext(Object data) {
                handleResponse((JSONObject) data);
            }

            public void handleResponse(JSONObject object) {
                if (object != null) {
                    try {
                        if (object.getInt("code") == 1100) {
                            genderView.getActivity().finish();
                        } else {
                            ToastUtils.showToast(genderView.getActivity(), object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        });
    }

    //发送验证码
    public void sendPhoneCode(String phoneNum, boolean sent) {
        // The sent flag is never sent to the server; it is handed back to the PhoneView unchanged,
        // and only when the reply code is 1100.
        api.sendPhoneCode(phoneNum, new ResultCallback() {
            @Override
            public void onNext(Object data) {
                handleResponse((JSONObject) data);
            }

            public void handleResponse(JSONObject object) {
                if (object != null) {
                    try {
                        if (object.getInt("code") == 1100) {
                            phoneView.setPhoneCodeSent(sent);
                        } else {
                            ToastUtils.showToast(phoneView.getActivity(), object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        });
    }

    public void resetPassword(final String phone, String vcode, String newpwd) {

        // The keys phone, vcode and newpwd must match the names AccountInfoApiImpl.resetPassword
        // reads back; a renamed key would reach the request as null.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("vcode", vcode);
        paramsMap.put("newpwd", newpwd);

        api.resetPassword(paramsMap, new ResultCallback() {
            @Override
            public void onNext(Object data) {
                handleResponse((JSONObject) data);
            }

            public void handleResponse(JSONObject object) {
                if (object != null) {
                    LogUtils.debug("修改手机号", object.toString());
                    try {
                        if (object.getInt("code") == 1100) {

                            //保存账号，取消指纹
                            DiskCache.getDefault(phoneView.getActivity()).put("userAccount", phone);
                            // The account is read back from the cache entry just written, so the
                            // FingerprintBean carries the same phone with its flag set to false;
                            // the activity finishes only after both cache writes.
                            String phoneNum = DiskCache.getDefault(phoneView.getActivity()).getAsString("userAccount");
                            DiskCache.getDefault(phoneView.getActivity()).putSerializable("fingerprint_sp_name", new FingerprintBean(phoneNum, false));

                            phoneView.getActivity().finish();
                        } else {
                            ToastUtils.showToast(phoneView.getActivity(), object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        });
    }

    //发送验证码
    public void sendEmailCode(String emailNum, boolean sent) {
        // Mirrors sendPhoneCode for the EmailView: the caller's sent flag is passed to
        // setEmailCodeSent only on code 1100.
        api.sendEmailCode(emailNum, new ResultCallback() {
            @Override
            public void onNext(Object data) {
                handleResponse((JSONObject) data);
            }

            public void handleResponse(JSONObject object) {
                if (object != null) {
                    try {
                        if (object.getInt("code") == 1100) {
                            emailView.setEmailCodeSent(sent);
                        } else {
                            ToastUtils.showToast(emailView.getActivity(), object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * 邮箱验证
     */
    public void bindEmail(String email, String vcode) {
        // The keys email and vcode must match what AccountInfoApiImpl.bindEmail reads; success
        // finishes the email activity and failure toasts msg.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("email", email);
        paramsMap.put("vcode", vcode);

        api.bindEmail(paramsMap, new ResultCallback() {
            @Override
            public void onNext(Object data) {
                handleResponse((JSONObject) data);
            }

            public void handleResponse(JSONObject object) {
                if (object != null) {
                    try {
                        if (object.getInt("code") == 1100) {
                            emailView.getActivity().finish();
                        } else {
                            ToastUtils.showToast(emailView.getActivity(), object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    public void uploadAvatar(Bitmap avatar) {
        // Needs the ProfileView constructor. The bitmap is held in a bean that the callback
        // captures, and api.fetchUserInfo asks for an upload token and picture name; only code
        // 1100 starts the upload. Other codes toast msg, while a null reply, a JSON error or a
        // transport error each show the same generic failure toast.
        QiNiuUploadPicBean picBean = new QiNiuUploadPicBean();
        picBean.setImageBitmap(avatar);

        api.fetchUserInfo(new ResultCallback() {
            @Override
            public void onNext(Object data) {
                handleResponse((JSONObject) data);
            }

            public void handleResponse(JSONObject object) {
                if (object != null) {
                    try {
                        if (object.getInt("code") == 1100) {
                            // data carries uptoken, used only for this upload, and picname, stored
                            // as the bean's key so that the same key later goes to setAvatar.
                            JSONObject jObj = object.getJSONObject("data");
                            String token = jObj.getString("uptoken");
                            picBean.setPickey(jObj.getString("picname"));
                            uploadToQiniu(picBean, token);
                        } else {
                            ToastUtils.showToast(profileView.getActivity(), object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(profileView.getActivity(), "上传头像失败");
                    }
                } else {
                    ToastUtils.showToast(profileView.getActivity(), "上传头像失败");
                }
            }


            // The base onError still runs, and the failure toast is added after it.
            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                ToastUtils.showToast(profileView.getActivity(), "上传头像失败");
            }
        });
    }


    /**
     * 上传到七牛云
     */
    private void uploadToQiniu(final QiNiuUploadPicBean picBean, String uploadToken) {

        // A new UploadManager is made for each upload. The bitmap is encoded to PNG bytes and put
        // under the server-chosen key with the fetched token; on success the key, not a URL, is
        // passed to setAvatar, and on failure a toast is shown, with both skipped once cancelled
        // is true.
        UploadManager uploadManager = new UploadManager();

        uploadManager.put(ImageUtils.bitmapToPngBytes(picBean.getImageBitmap()), picBean.getPickey(), uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    // 上传成功
                    if (!cancelled) {
                        setAvatar(picBean.getPickey());
                    }
                } else {
                    if (!cancelled) {
                        ToastUtils.showToast(profileView.getActivity(), "上传头像失败");
                    }
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    // Progress is only logged and never reaches the view.
                    @Override
                    public void progress(String key, double percent) {
                        LogUtils.debug("上传进度", percent + "");
                    }
                }, new UpCancellationSignal() {
            // Reports the shared cancelled flag to the upload, so setting the flag asks the SDK to
            // stop.
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        }));
    }


    /**
     * Registers the uploaded key with the server. On code 1100, data.headimg goes to the profile
     * view only when EmptyCheck.isEmpty reports it non-empty; otherwise nothing visible happens.
     * The error paths use a different failure text from the upload steps.
     */
    private void setAvatar(String imgKey) {
        api.setAvatar(imgKey, new ResultCallback() {
            @Override
            public void onNext(Object data) {
                handleResponse((JSONObject) data);
            }

            public void handleResponse(JSONObject object) {
                if (object != null) {
                    try {
                        if (object.getInt("code") == 1100) {
                            JSONObject jObj = object.getJSONObject("data");
                            String url = jObj.getString("headimg");
                            if (!EmptyCheck.isEmpty(url)) {
                                profileView.setAvatarUrl(url);
                            }
                        } else {
                            ToastUtils.showToast(profileView.getActivity(), object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(profileView.getActivity(), "头像设置失败");
                    }
                } else {
                    ToastUtils.showToast(profileView.getActivity(), "头像设置失败");
                }
            }


            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                ToastUtils.showToast(profileView.getActivity(), "头像设置失败");
            }
        });
    }

}
