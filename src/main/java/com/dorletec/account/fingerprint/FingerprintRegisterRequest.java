/*
 * Describes the fingerprint binding call: callers fill the six fields through setters, and
 * buildObservable packs them into a JSON body for AccountApi.bindFingerprintOauth. The token goes
 * under tk, and the other fields under the same keys the register presenter uses in its parameter
 * map.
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

public class FingerprintRegisterRequest extends BaseJsonRequestObserver {
  private String token;
  private String pkey;
  private String time;
  private String fingerprint;
  private String deviceId;
  private String deviceInfo;

  public FingerprintRegisterRequest(RxAppCompatActivity context, ResultCallback<JSONObject> callback) {
    super(context, callback);
  }

  /**
   * The setters must run before this is called, because Gson adds an unset field as JSON null
   * rather than leaving it out. A new AccountApi service is created from the given Retrofit
   * instance on each call.
   */
  @Override public Observable buildObservable(Retrofit retrofit) {
    AccountApi api = retrofit.create(AccountApi.class);
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("tk", getToken());
    jsonObject.addProperty("pkey", getPkey());
    jsonObject.addProperty("time", getTime());
    jsonObject.addProperty("fingerprint", getFingerprint());
    jsonObject.addProperty("deviceid", getDeviceId());
    jsonObject.addProperty("deviceinfo", getDeviceInfo());
    return api.bindFingerprintOauth(jsonObject);
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getPkey() {
    return pkey;
  }

  public void setPkey(String pkey) {
    this.pkey = pkey;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getFingerprint() {
    return fingerprint;
  }

  public void setFingerprint(String fingerprint) {
    this.fingerprint = fingerprint;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getDeviceInfo() {
    return deviceInfo;
  }

  public void setDeviceInfo(String deviceInfo) {
    this.deviceInfo = deviceInfo;
  }
}
