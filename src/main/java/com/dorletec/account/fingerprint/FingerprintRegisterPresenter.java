/*
 * Enrols this device for fingerprint login. After a scan the dialog calls registerFingerprint,
 * which generates a key pair, signs a timestamped string with the Keystore private key and sends
 * the signature with the pkey string and device details. A 1100 reply stores the server's finger
 * id and key, which the login presenter later signs with; any other outcome reports false to the
 * view. checkFingerprintEnabled separately reads the cached per-account switch for the register
 * screen.
 */
package com.dorletec.account.fingerprint;

import android.util.Base64;

import com.dorletec.account.fingerprint.api.FingerprintApi;
import com.dorletec.account.fingerprint.api.FingerprintApiImpl;
import com.dorletec.common.bean.FingerprintBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.SecurityUtil;
import com.dorletec.common.utils.ToastUtils;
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

public class FingerprintRegisterPresenter implements FingerprintContract.Presenter {
  private FingerprintContract.View2 view;
  private FingerprintContract.RegisterView registerView;
  private FingerprintApi repository;
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
  /**
   * Only a non-null body with code 1100 is success; other codes also show the server message as a
   * toast, and null bodies, missing fields and transport errors report false.
   */
  private ResultCallback<JSONObject> registerCallback = new ResultCallback<JSONObject>() {
    @Override public void onNext(JSONObject jsonObject) {
      handleResponse(jsonObject);
    }

    @Override public void onError(Throwable e, int code) {
      super.onError(e, code);
      view.showResult(false);
    }

    public void handleResponse(JSONObject jsonObject) {
      if (jsonObject != null) {
        try {
          int code = jsonObject.getInt("code");
          if (code == 1100) {
            JSONObject data = jsonObject.getJSONObject("data");
            String fingerKey = data.getString("fingerkey");
            String fingerId = data.getString("fingerid");
            DiskCache.getDefault(registerView.getActivity()).put("fingerId", fingerId);
            DiskCache.getDefault(registerView.getActivity()).put("fingerKey", fingerKey);
            view.showResult(true);
          } else {
            view.showResult(false);
            ToastUtils.showToast(registerView.getActivity(), jsonObject.getString("msg"));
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
   * The activity is read here once for the API object, so the view must already hold one at
   * construction.
   */
  public FingerprintRegisterPresenter(FingerprintContract.RegisterView view) {
    this.registerView = view;
    repository = new FingerprintApiImpl(registerView.getActivity());
  }

  /**
   * Hands the dialog the host activity if it has none and installs this presenter through accept;
   * this must happen before registerFingerprint, because every result goes to view.
   */
  public void attachView(FingerprintContract.View2 view) {
    this.view = view;
    this.view.setActivity(registerView.getActivity());
    this.view.accept(this);
  }

  public void registerFingerprint(String deviceId, String deviceInfo) {
    try {
      // A key pair is generated on each registration before the private key is read back, and the
      // returned string is sent as pkey.
      String pkey = SecurityUtil.generateRsaKeyPair(registerView.getActivity());
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load(null);
      // This is the same alias the login presenter signs with, so after registration the login
      // uses the freshly generated key.
      PrivateKey privateKey = (PrivateKey) keyStore.getKey("private_key", null);
      Signature signature = Signature.getInstance("SHA1withRSA");
      // Signed payload: "3|" followed by the current time
      long currentTime = System.currentTimeMillis();
      // Only the 3| prefix and the timestamp are signed here, while login also signs the finger id
      // and key; the time parameter comes from the same currentTime reading.
      String signStr = "3|" + dateFormat.format(new Date(currentTime));
      signature.initSign(privateKey);
      signature.update(signStr.getBytes("UTF-8"));
      byte[] signed = signature.sign();
      String fingerprint = Base64.encodeToString(signed, Base64.DEFAULT);
      String time = dateFormat.format(new Date(currentTime));
      Map<String, String> params = new HashMap<>();
      params.put("time", time);
      params.put("pkey", pkey);
      params.put("deviceid", deviceId);
      params.put("deviceinfo", deviceInfo);
      params.put("fingerprint", fingerprint);
      repository.registerFingerprint(params, registerCallback);
    } catch (Exception e) {
      e.printStackTrace();
      view.showResult(false);
    }
  }

  /**
   * Notifies only when a FingerprintBean is cached and holds a non-null entry for the cached
   * account name; otherwise the screen keeps its current state.
   */
  public void checkFingerprintEnabled() {
    String username = DiskCache.getDefault(registerView.getActivity()).getAsString("userAccount");
    FingerprintBean fingerprintBean = (FingerprintBean) DiskCache.getDefault(registerView.getActivity()).getSerializable("fingerprint_sp_name");
    if (fingerprintBean != null) {
      Boolean enabled = fingerprintBean.getValue(username);
      if (enabled != null) registerView.showFingerprintEnabled(enabled);
    }
  }
}
