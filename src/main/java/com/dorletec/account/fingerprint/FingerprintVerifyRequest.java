/*
 * Describes the fingerprint login call: callers fill the six fields through setters, and
 * buildObservable packs them into a JSON body for AccountApi.loginWithFingerprintOauth. The token
 * goes under tk, and the other fields under the same keys the login presenter uses in its
 * parameter map.
 */
package com.dorletec.account.fingerprint;

import com.google.gson.JsonObject;
import com.dorletec.account.AccountApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.Retrofit;

public class FingerprintVerifyRequest extends BaseJsonRequestObserver {
  private String token;
  private String fingerprint;
  private String fingerId;
  private String fingerKey;
  private String deviceId;
  private String time;

  public FingerprintVerifyRequest(RxAppCompatActivity activity, ResultCallback<JSONObject> callback) {
    super(activity, callback);
  }

  /**
   * The setters must run before this is called, because Gson adds an unset field as JSON null
   * rather than leaving it out. The fingerprint is expected to be the signature over the finger
   * id, key and time sent alongside it.
   */
  @Override public Observable buildObservable(Retrofit retrofit) {
    AccountApi api = retrofit.create(AccountApi.class);
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("tk", getToken());
    jsonObject.addProperty("fingerprint", getFingerprint());
    jsonObject.addProperty("fingerid", getFingerId());
    jsonObject.addProperty("fingerkey", getFingerKey());
    jsonObject.addProperty("deviceid", getDeviceId());
    jsonObject.addProperty("time", getTime());
    return api.loginWithFingerprintOauth(jsonObject);
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getFingerprint() {
    return fingerprint;
  }

  public void setFingerprint(String fingerprint) {
    this.fingerprint = fingerprint;
  }

  public String getFingerId() {
    return fingerId;
  }

  public void setFingerId(String fingerId) {
    this.fingerId = fingerId;
  }

  public String getFingerKey() {
    return fingerKey;
  }

  public void setFingerKey(String fingerKey) {
    this.fingerKey = fingerKey;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }
}
