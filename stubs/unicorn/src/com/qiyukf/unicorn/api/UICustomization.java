/*
 * Stand-in for the customer-service chat SDK (not served by any registry): only the members the app
 * calls. The chat screen's look as the app sets it (the agent's avatar).
 */
package com.qiyukf.unicorn.api;

public class UICustomization {
    public String leftAvatar;
}
