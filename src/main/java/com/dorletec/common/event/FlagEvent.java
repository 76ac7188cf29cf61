/*
 * Immutable carrier of one boolean flag, set once at construction.
 */
package com.dorletec.common.event;

public class FlagEvent {

    private boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
