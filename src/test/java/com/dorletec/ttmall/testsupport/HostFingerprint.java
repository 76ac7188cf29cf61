package com.dorletec.ttmall.testsupport;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in (test sources): a phone with a fingerprint sensor and one enrolled finger, a secure
 * lock screen and its key store ({@link AndroidKeyStoreStandIn}). The sensor's shadow touches it
 * with the enrolled finger ({@code authenticationSucceeds}) or another ({@code authenticationFails}).
 */
public final class HostFingerprint {
    private HostFingerprint() {
    }

    public static ShadowFingerprintManager install() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        return sensor;
    }
}
