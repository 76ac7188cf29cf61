/*
 * Immutable carrier of one type string, fixed at construction.
 */
package com.dorletec.common.event;

public class TypeEvent {

    private String type;

    public TypeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
