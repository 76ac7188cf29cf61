/*
 * Stand-in for the customer-service chat SDK (not served by any registry): only the members the app
 * calls. init answers, options and user info are kept, and the chat screen opens as a plain activity
 * (ChatStandInActivity) that shows the consult source and echoes what the user sends.
 */
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public OnMessageItemClickListener onMessageItemClickListener;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SavePowerConfig savePowerConfig;
    public UICustomization uiCustomization;
}
