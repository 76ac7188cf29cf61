/*
 * Event type with no state; only its class carries meaning.
 */
package com.dorletec.common.event;

public class EventStubA {

    public EventStubA() {
    }

}
