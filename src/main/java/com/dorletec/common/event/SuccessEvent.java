/*
 * Immutable carrier of a single success result, set only by the constructor.
 */
package com.dorletec.common.event;

public class SuccessEvent {

    private boolean success;

    public SuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
