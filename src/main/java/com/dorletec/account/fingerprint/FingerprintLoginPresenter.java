/*
 * Signs a login challenge with the Android Keystore key and exchanges it with the server for
 * tokens and the user. After a scan the dialog calls verifyFingerprint, which sends the signed
 * request through FingerprintApi. verifyCallback then stores the new finger id and key, saves the
 * tokens, reports success to the view and requests device-token registration. That request's
 * loginCallback saves the user, posts LoginSuccessEvent and finishes the activity. attachView must
 * run first, because every failure path reports through view.
 */
package com.dorletec.account.fingerprint;

import android.util.Base64;

import com.google.gson.Gson;
import com.dorletec.account.fingerprint.api.FingerprintApi;
import com.dorletec.account.fingerprint.api.FingerprintApiImpl;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.event.LoginSuccessEvent;
import org.greenrobot.eventbus.EventBus;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.user.UserService;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.UserStorage;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintLoginPresenter implements FingerprintContract.Presenter {
  private FingerprintContract.View2 view;
  private FingerprintContract.ActivityProvider activityProvider;
  private FingerprintApi repository;
  /**
   * Fourteen-digit local timestamp from year down to second, used for both the signed text and the
   * time parameter.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
  /**
   * Handles the verify reply: only a non-null body with code 1100 is success; any other code, a
   * missing field, a null body or a transport error reports false.
   */
  private ResultCallback<JSONObject> verifyCallback = new ResultCallback<JSONObject>() {
    @Override public void onNext(JSONObject jsonObject) {
      handleVerifyResponse(jsonObject);
    }

    @Override public void onError(Throwable e, int code) {
      super.onError(e, code);
      view.showResult(false);
    }

    public void handleVerifyResponse(JSONObject response) {
      if (response != null) {
        LogUtils.debug("指纹登录", String.valueOf(response.optInt("code")));
        try {
          int code = response.getInt("code");
          // A field missing from a 1100 reply throws JSONException and ends as a false result,
          // even though the finger id and key may already have been cached by then.
          if (code == 1100) {
            JSONObject dataObject = response.getJSONObject("data");
            String fingerKey = dataObject.getString("fingerkey");
            String fingerId = dataObject.getString("fingerid");
            // Replaces the stored finger id and key with the server's, so the next
            // verifyFingerprint signs the new pair.
            DiskCache.getDefault(activityProvider.getActivity()).put("fingerId", fingerId);
            DiskCache.getDefault(activityProvider.getActivity()).put("fingerKey", fingerKey);
            RefreshTokenBean bean = new RefreshTokenBean();
            bean.setAccesstoken(dataObject.getString("key"));
            bean.setExpires(dataObject.getString("expires"));
            bean.setRefreshtoken(dataObject.getString("refresh_token"));
            // The refresh-token bean goes to the application-context cache under the shared key,
            // and the access token is also kept in AppCache.
            DiskCache.getDefault(activityProvider.getActivity().getApplicationContext())
                .putSerializable(AppCache.refreshTokenKey, bean);
            AppCache.accessToken = bean.getAccesstoken();
            view.showResult(true);
            // Success is shown before the user data arrives; loginCallback completes the login
            // when the device-token reply comes back.
            UserService.registerDeviceToken(activityProvider.getActivity(), loginCallback);
          } else {
            view.showResult(false);
            ToastUtils.showToast(activityProvider.getActivity(), response.getString("msg"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
          view.showResult(false);
        }
      } else {
        view.showResult(false);
      }
    }
  };
  /**
   * Handles the device-token reply: only code 1100 stores the user and finishes the host activity;
   * any other code is ignored, and only a JSON error reports false.
   */
  private ResultCallback<JSONObject> loginCallback = new ResultCallback<JSONObject>() {
    @Override public void onNext(JSONObject response) {
      handleLoginResponse(response);
    }

    public void handleLoginResponse(JSONObject response) {
      try {
        if (response != null) {
          if (response.getInt("code") == 1100) {
            AppCache.user = new Gson().fromJson(response.getJSONObject("data").toString(), UserBean.class);
            UserStorage.saveUser(activityProvider.getActivity(), AppCache.user);
            UserStorage.cacheUser(activityProvider.getActivity(), AppCache.user);
            EventBus.getDefault().post(new LoginSuccessEvent());
            activityProvider.getActivity().finish();
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        view.showResult(false);
      }
    }
  };

  /**
   * The activity is read here once, for the API object, so the provider must already have one at
   * construction.
   */
  public FingerprintLoginPresenter(FingerprintContract.ActivityProvider provider) {
    this.activityProvider = provider;
    repository = new FingerprintApiImpl(activityProvider.getActivity());
  }

  /**
   * Wires both directions: the dialog gets the host activity if it has none yet, and accept stores
   * this presenter so that onSuccess can call verifyFingerprint.
   */
  public void attachView(FingerprintContract.View2 view) {
    this.view = view;
    this.view.setActivity(activityProvider.getActivity());
    this.view.accept(this);
  }

  public void verifyFingerprint(String deviceId) {
    try {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load(null);
      // Reads the key under the same alias that registration signs with; if there is no key, the
      // result is false and no request is sent.
      PrivateKey privateKey = (PrivateKey) keyStore.getKey("private_key", null);
      if (privateKey == null) {
        view.showResult(false);
        return;
      }
      String fingerId = DiskCache.getDefault(activityProvider.getActivity()).getAsString("fingerId");
      String fingerKey = DiskCache.getDefault(activityProvider.getActivity()).getAsString("fingerKey");
      Signature signature = Signature.getInstance("SHA1withRSA");
      // Signed payload: "3|fingerId|fingerKey|time"
      long currentTime = System.currentTimeMillis();
      // The signed text and the time parameter come from one currentTime reading, so both carry
      // the same second; the signature travels as Base64 text in the fingerprint parameter.
      String signStr = "3|" + fingerId + "|" + fingerKey + "|" + dateFormat.format(new Date(currentTime));
      signature.initSign(privateKey);
      signature.update(signStr.getBytes("utf-8"));
      byte[] signed = signature.sign();
      String fingerprint = Base64.encodeToString(signed, Base64.DEFAULT);
      String time = dateFormat.format(new Date(currentTime));
      Map<String, String> params = new HashMap<>();
      params.put("time", time);
      params.put("deviceid", deviceId);
      params.put("fingerprint", fingerprint);
      params.put("fingerid", fingerId);
      params.put("fingerkey", fingerKey);
      repository.verifyFingerprint(params, verifyCallback);
    } catch (Exception e) {
      e.printStackTrace();
      view.showResult(false);
    }
  }
}
