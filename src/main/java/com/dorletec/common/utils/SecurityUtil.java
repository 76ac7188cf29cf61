/*
 * Checks for fingerprint hardware and enrolled fingerprints, and creates an RSA signing key in the
 * Android Keystore whose public half is returned as Base64 for use elsewhere.
 */
package com.dorletec.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

public class SecurityUtil {
    public static boolean isFingerprintEnrolled(Context context){
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (manager.hasEnrolledFingerprints()){
            return true;
        }
        return false;
    }

    public static boolean isFingerprintHardwareAvailable(Context context){
        // Below Android M this reports no hardware without asking the compat manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
            return manager.isHardwareDetected();
        }
        return false;
    }

    /**
     * KeyGenParameterSpec needs API 23, so callers must check the version before calling.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static String generateRsaKeyPair(Context context){
        KeyPairGenerator keyPairGenerator = null;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            // The key is generated under the fixed alias "private_key" and may only sign, with
            // SHA-1 and PKCS#1 padding, so later signatures must use SHA1withRSA.
            keyPairGenerator.initialize(new KeyGenParameterSpec.Builder("private_key", KeyProperties.PURPOSE_SIGN)
                    .setKeySize(2048)
                    .setDigests(KeyProperties.DIGEST_SHA1)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .build());
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            //把公钥case成字符串--- 通换Base64; the private key stays in the key store as "private_key"
            byte[] publicKeyBytes = publicKey.getEncoded();
            // getEncoded gives the X.509 form, and Base64.DEFAULT inserts line breaks that the
            // receiver must accept. Null is returned when generation fails.
            return Base64.encodeToString(publicKeyBytes, Base64.DEFAULT);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }
}
