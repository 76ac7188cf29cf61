/*
 * Reports whether the device has a camera facing a given direction by walking the legacy Camera
 * API's list; the public check passes CAMERA_FACING_BACK.
 */
package com.dorletec.common.utils;

import android.os.Build;

public class CameraUtils {

    /**
     * 判断指定位置是否存在摄像头
     */
    private static boolean hasCameraFacing(int facing) {
        // getNumberOfCameras and getCameraInfo need API level 9, so older systems report no
        // camera.
        if (getSdkVersion() < 9) {
            return false;
        }
        int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            android.hardware.Camera.getCameraInfo(i, cameraInfo);
            if (facing == cameraInfo.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断设备是否有后置摄像头
     */
    public static boolean hasFrontCamera() {
        // True only when a back-facing camera is listed.
        return hasCameraFacing(android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

}
