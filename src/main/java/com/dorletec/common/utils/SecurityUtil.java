package com.dorletec.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Base64;

import com.dorletec.common.cache.DiskCache;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
            return manager.isHardwareDetected();
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static String generateRsaKeyPair(Context context){
        KeyPairGenerator keyPairGenerator = null;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(2048);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            PrivateKey privateKey = keyPair.getPrivate();
            PublicKey publicKey = keyPair.getPublic();
            //把公私钥case成字符串--- 通换Base64
            byte[] privateKeyBytes = privateKey.getEncoded();
            String rsaPrivateStr = Base64.encodeToString(privateKeyBytes, Base64.DEFAULT);
            DiskCache diskCache = DiskCache.getDefault(context);
            diskCache.put("private_key", rsaPrivateStr);
            byte[] publicKeyBytes = publicKey.getEncoded();
            return Base64.encodeToString(publicKeyBytes, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
