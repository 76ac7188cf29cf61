/*
 * Shows a fingerprint prompt and sends a successful scan to a presenter or a listener, depending
 * on the mode. Callers set the mode, crypto object, presenter and listeners before showing it. The
 * activity comes from onAttach or setActivity and must be present by onCreate, which asks for
 * phone-state permission to fill deviceId and deviceInfo. FingerprintUiHelper is rebuilt with each
 * view and listens between onResume and onPause. Presenters report their server outcome back
 * through showResult to the Listener, and both dismiss and onCancel stop the helper and notify the
 * AuthSuccessListener.
 */
package com.dorletec.account.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.account.R;
import com.dorletec.common.utils.DeviceUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.permissionlib.PermissionCallback;
import com.dorletec.permissionlib.PermissionDeniedCallback;
import com.dorletec.permissionlib.PermissionDeniedInfo;
import com.dorletec.permissionlib.PermissionRequest;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

@TargetApi(value = Build.VERSION_CODES.M)
public class FingerprintDialog extends DialogFragment
    implements View.OnClickListener, FingerprintUiHelper.Callback, FingerprintContract.View2 {

  private ImageView iconView;
  private TextView statusView;
  private TextView cancelView;
  private TextView verifyAccountView;
  private FingerprintUiHelper fingerprintUiHelper;
  private FingerprintContract.Presenter presenter;
  /**
   * Handed to the helper each time listening starts in onResume; if it was never set, null is
   * passed through.
   */
  private FingerprintManagerCompat.CryptoObject cryptoObject;
  /**
   * Defaults to 0 until setFingerprintMode or setStage runs, so an unset dialog sends a match to
   * the result-listener branch of onSuccess.
   */
  private int fingerprintMode;
  private Listener listener;
  private AuthResultListener authResultListener;
  private AuthSuccessListener authSuccessListener;
  /**
   * Set once, by onAttach or by the first non-null setActivity call; onCreate and setupTitle
   * dereference it, so it must be set before the fragment is created.
   */
  private RxAppCompatActivity activity;
  /**
   * Both stay null unless READ_PHONE_STATE is granted, and are passed unchanged to the presenters
   * in onSuccess.
   */
  private String deviceId;
  private String deviceInfo;

  /**
   * Lets a presenter's attachView install itself through the ValueConsumer contract.
   */
  @Override public void accept(FingerprintContract.Presenter item) {
    setPresenter(item);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // A host that is not an RxAppCompatActivity leaves the field as it was, so setActivity has to
    // supply it.
    if (context != null && context instanceof RxAppCompatActivity) {
      activity = (RxAppCompatActivity) context;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(true);
    // Retained across configuration changes, so the mode, crypto object, presenter and listeners
    // survive recreation; the view and helper are still rebuilt in onCreateView.
    setRetainInstance(true);
    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    // Asks for phone-state access on each creation; only a grant fills the device fields, while a
    // refusal shows an explanatory dialog instead.
    PermissionRequest.with(activity)
        .permission(Manifest.permission.READ_PHONE_STATE)
        .callback(new PermissionCallback() {
          @Override public void onGranted(int i, @NonNull List<String> list) {
            deviceId = DeviceUtils.getDeviceId(activity);
            deviceInfo = DeviceUtils.getDeviceInfo().toString();
          }

          @Override public void onDenied(int i, @NonNull List<String> list) {
            // Warns only when at least one permission was actually refused.
            if (list.size() > 0)
              DialogHelper.getInstance().showPermissionDeniedDialog(getActivity(), R.string.phone_state_permission);
          }
        })
        .deniedCallback(new PermissionDeniedCallback() {
          @Override public void onPermissionDenied(int i, PermissionDeniedInfo permissionDeniedInfo) {
            DialogHelper.getInstance().showPermissionRationale(getActivity(), permissionDeniedInfo);
          }
        })
        .start();
  }

  public void setPresenter(FingerprintContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    setupTitle();
    View view = inflater.inflate(R.layout.layout_fingerprint_dialog, container, false);
    bindViews(view);
    // A new helper is built for each inflated view and wired to this dialog's icon, status and
    // help views, with this dialog as the callback for onSuccess and onError.
    fingerprintUiHelper = new FingerprintUiHelper.Builder().setFingerprintManager(FingerprintManagerCompat.from(getActivity()))
        .setIcon(iconView)
        .setStatusText(statusView)
        .setHelpView(verifyAccountView)
        .setMode(fingerprintMode)
        .setCallback(this)
        .build();
    setupListeners();
    return view;
  }

  @Override public void onResume() {
    super.onResume();
    // Pairs with onPause, so listening runs only while the dialog is in the foreground.
    fingerprintUiHelper.startListening(cryptoObject);
  }

  @Override public void onPause() {
    super.onPause();
    fingerprintUiHelper.stopListening();
  }

  private void setupTitle() {
    // The title is the configured app name plus a fixed suffix, sized to 17sp over its whole
    // length.
    String title = activity.getResources().getString(R.string.config_app_name) + "登录";
    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
    stringBuilder.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(getActivity(), 17.0f)), 0, title.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    getDialog().setTitle(stringBuilder);
  }

  private void bindViews(View view) {
    iconView = (ImageView) view.findViewById(R.id.iv_fingerprint_icon);
    statusView = (TextView) view.findViewById(R.id.tv_fingerprint_status);
    cancelView = (TextView) view.findViewById(R.id.tv_fingerprint_cancel);
    verifyAccountView = (TextView) view.findViewById(R.id.tv_verify_account);
  }

  private void setupListeners() {
    cancelView.setOnClickListener(this);
    verifyAccountView.setOnClickListener(this);
  }

  // Mode 1 registers the fingerprint, mode 2 logs in with it
  @Override public void onSuccess() {
    // Mode 1 expects the presenter to be a FingerprintRegisterPresenter and mode 2 a
    // FingerprintLoginPresenter, or the cast throws; in both modes the dialog stays open and waits
    // for showResult.
    if (fingerprintMode == 1) {
      FingerprintRegisterPresenter registerPresenter = (FingerprintRegisterPresenter) presenter;
      registerPresenter.registerFingerprint(deviceId, deviceInfo);
    } else if (fingerprintMode == 2) {
      FingerprintLoginPresenter loginPresenter = (FingerprintLoginPresenter) presenter;
      loginPresenter.verifyFingerprint(deviceId);
    } else if (authResultListener != null) {
      authResultListener.onFingerprintResult(true);
      dismiss();
    }
  }

  /**
   * A failed scan reports false before closing, and dismiss then also notifies the
   * AuthSuccessListener.
   */
  @Override public void onError() {
    if (authResultListener != null) authResultListener.onFingerprintResult(false);
    this.dismiss();
    fingerprintUiHelper.stopListening();
  }

  @Override public void onClick(View view) {
    if (view.getId() == R.id.tv_fingerprint_cancel) {
      this.dismiss();
    } else if (view.getId() == R.id.tv_verify_account) {
      // onVerifyAccount must run before dismiss, because dismiss clears the listener.
      if (listener != null) listener.onVerifyAccount();
      this.dismiss();
    }
  }

  public void setCryptoObject(FingerprintManagerCompat.CryptoObject cryptoObject) {
    this.cryptoObject = cryptoObject;
  }

  public void setFingerprintMode(int mode) {
    fingerprintMode = mode;
  }

  @Override public void setActivity(RxAppCompatActivity activity) {
    // The first non-null activity wins; a later call never replaces the one captured in onAttach.
    if (activity != null && this.activity == null) {
      this.activity = activity;
    }
  }

  @Override public void showResult(boolean result) {
    // Presenters call this with their server outcome; with no Listener set, the result is dropped.
    if (listener != null) listener.onVerified(result);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /**
   * Clears the Listener so a late showResult no longer reaches it, and sends true to the
   * AuthSuccessListener on every dismiss, whatever the scan outcome.
   */
  @Override public void dismiss() {
    super.dismiss();
    listener = null;
    if (authSuccessListener != null) authSuccessListener.onFingerprintEnabled(true);
    fingerprintUiHelper.stopListening();
  }

  /**
   * A back press or an outside touch takes this path rather than dismiss, so the same cleanup is
   * repeated here.
   */
  @Override public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    listener = null;
    if (authSuccessListener != null) authSuccessListener.onFingerprintEnabled(true);
    fingerprintUiHelper.stopListening();
  }

  /**
   * onVerified carries the presenter's result; onVerifyAccount fires when the user taps the
   * account-verification view, just before the dialog closes.
   */
  public interface Listener {
    void onVerified(boolean value);

    void onVerifyAccount();
  }

  /** The earlier screens' stage: any other than 1 and 2 only reports the check to their listeners. */
  public void setStage(int stage) {
    setFingerprintMode(stage);
  }

  public void setAuthResultListener(AuthResultListener listener) {
    authResultListener = listener;
  }

  public void setAuthSuccessListener(AuthSuccessListener listener) {
    authSuccessListener = listener;
  }

  /** Hears whether the fingerprint matched. */
  public interface AuthResultListener {
    void onFingerprintResult(boolean isSuccess);
  }

  /** Hears that the dialog closed and the switch that opened it may be used again. */
  public interface AuthSuccessListener {
    void onFingerprintEnabled(Boolean enable);
  }
}
