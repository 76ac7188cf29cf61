/*
 * Stand-in for the customer-service chat SDK (not served by any registry): only the members the app
 * calls. An options part that the app sets and the stand-in keeps.
 */
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
