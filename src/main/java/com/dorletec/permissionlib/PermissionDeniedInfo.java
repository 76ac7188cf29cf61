/*
 * Holds the pending request so the rationale handler can call resume() later, which re-runs
 * request().
 */
package com.dorletec.permissionlib;

/**
 * function: 被拒绝过的权限申请，resume() 继续向系统申请
 */
public class PermissionDeniedInfo {
    private final PermissionRequest request;

    PermissionDeniedInfo(PermissionRequest request) {
        this.request = request;
    }

    public void resume() {
        request.request();
    }
}
