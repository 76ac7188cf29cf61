/*
 * Holds a single enabled flag, fixed by the constructor.
 */
package com.dorletec.goods.confirmorder;

public class ToggleState {

    private boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
