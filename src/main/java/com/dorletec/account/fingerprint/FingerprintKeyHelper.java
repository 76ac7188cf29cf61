package com.dorletec.account.fingerprint;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;

/**
 * Hands the fingerprint screens the Android key store, an RSA key pair generator bound to it, and
 * the RSA/PSS signature that the key pair is made for (SHA-256 digest). The signature becomes the
 * crypto object of the fingerprint prompt.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintKeyHelper {
    private static final String KEY_STORE = "AndroidKeyStore";

    public KeyPairGenerator getKeyPairGenerator() {
        try {
            return KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEY_STORE);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to get an instance of KeyPairGenerator", e);
        }
    }

    public KeyStore getKeyStore() {
        try {
            return KeyStore.getInstance(KEY_STORE);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to get an instance of KeyStore", e);
        }
    }

    public Signature getSignature() {
        try {
            return Signature.getInstance("SHA256withRSA/PSS");
        } catch (Exception e) {
            throw new IllegalStateException("Failed to get an instance of Signature", e);
        }
    }

    public FingerprintManagerCompat getFingerprintManager(Context context) {
        return FingerprintManagerCompat.from(context);
    }

    public KeyguardManager getKeyguardManager(Context context) {
        return (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }
}
