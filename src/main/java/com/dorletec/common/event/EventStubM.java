/*
 * Empty marker class; only its type distinguishes it from others.
 */
package com.dorletec.common.event;

public class EventStubM {

}
