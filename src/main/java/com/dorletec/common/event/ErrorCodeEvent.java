/*
 * Immutable error code holder; the only constructor always overwrites the -1 default.
 */
package com.dorletec.common.event;

public class ErrorCodeEvent {

    private int errorCode = -1;

    public ErrorCodeEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
