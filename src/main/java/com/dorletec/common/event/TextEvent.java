/*
 * Immutable carrier of one text string, fixed at construction.
 */
package com.dorletec.common.event;

public class TextEvent {

    private String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
