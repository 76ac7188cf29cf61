/*
 * Connects FingerprintManagerCompat authentication callbacks to an icon, a status text, an
 * optional help view and a Callback. Built through Builder. startListening starts authentication
 * with the given CryptoObject only when hardware is detected and fingerprints are enrolled;
 * stopListening cancels it. Errors and hints show the error icon in the warning colour and reset
 * after 1600 ms. Success shows the success state and calls onSuccess 1300 ms later; an error not
 * caused by stopListening calls onError after 1600 ms.
 */
package com.dorletec.account.fingerprint;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.account.R;

public class FingerprintUiHelper extends FingerprintManagerCompat.AuthenticationCallback {

    private final ImageView mIcon;
    private final TextView statusText;
    private final TextView helpView;

    private final FingerprintManagerCompat fingerprintManager;
    private final Callback callback;
    private int mode;
    /**
     * Created once in the constructor; stopListening cancels it and sets it to null.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Set by stopListening, so the error callback that cancellation triggers does not show an
     * error or call onError.
     */
    private boolean cancelled;

    private FingerprintUiHelper(Builder builder) {
        this.fingerprintManager = builder.fingerprintManager;
        this.mIcon = builder.mIcon;
        this.statusText = builder.statusText;
        this.helpView = builder.helpView;
        this.callback = builder.callback;
        this.mode = builder.mode;
        this.cancellationSignal = new CancellationSignal();
    }

    private boolean isFingerprintAvailable() {
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        // Returns without any callback, so the caller gets no success or error in this case.
        if (!isFingerprintAvailable()) {
            return;
        }
        cancelled = false;
        fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
        mIcon.setImageResource(R.mipmap.icon_fingerprint_red);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId,
                                      CharSequence errString) {
        if (!cancelled) {
            showError(errString);
            mIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            }, 1600);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages are non-fatal: authentication keeps listening, and only the UI changes.
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger that does not match is shown as an error, but authentication continues and the
        // callback is not called.
        showError(mIcon.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // Removes a pending reset so it cannot overwrite the success icon and text.
        statusText.removeCallbacks(resetHintRunnable);
        mIcon.setImageResource(R.drawable.ic_fingerprint_success);
        statusText.setTextColor(statusText.getResources().getColor(R.color.success_color));
        statusText.setText(statusText.getResources().getString(R.string.fingerprint_success));
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        }, 1300);
    }

    private void showError(CharSequence error) {
        // Only mode 2 reveals the help view; other modes never change its visibility here.
        if (mode == 2) helpView.setVisibility(View.VISIBLE);
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        statusText.setText(error);
        statusText.setTextColor(statusText.getResources().getColor(R.color.warning_color));
        // Removing before reposting restarts the 1600 ms window, so quick repeated errors reset
        // only 1600 ms after the last one.
        statusText.removeCallbacks(resetHintRunnable);
        statusText.postDelayed(resetHintRunnable, 1600);
    }


    /**
     * Restores the neutral hint, colour and icon after an error.
     */
    private Runnable resetHintRunnable = new Runnable() {
        @Override
        public void run() {
            statusText.setTextColor(statusText.getResources().getColor(R.color.color_gray));
            statusText.setText("指纹识别");
            mIcon.setImageResource(R.mipmap.icon_fingerprint_red);
        }
    };

    public interface Callback {
        void onSuccess();

        void onError();
    }

    /**
     * Each setter returns the builder for chaining. Unset fields stay null, with mode 0, and build
     * passes them on without checks.
     */
    public static class Builder {
        private FingerprintManagerCompat fingerprintManager;
        private ImageView mIcon;
        private TextView statusText;
        private TextView helpView;
        private Callback callback;
        private int mode;

        public Builder setFingerprintManager(FingerprintManagerCompat fingerprintManager) {
            this.fingerprintManager = fingerprintManager;
            return this;
        }

        public Builder setIcon(ImageView mIcon) {
            this.mIcon = mIcon;
            return this;
        }

        public Builder setStatusText(TextView statusText) {
            this.statusText = statusText;
            return this;
        }

        public Builder setHelpView(TextView helpView) {
            this.helpView = helpView;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public FingerprintUiHelper build() {
            return new FingerprintUiHelper(this);
        }
    }

}
