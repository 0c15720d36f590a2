/*
 * Holds app-wide constants: a topic name, action and key strings, a preferences file name, an app
 * name and two notification IDs. Because the IDs 1001 and 1002 differ, the two notifications are
 * shown side by side. Posting again with the same ID replaces the earlier notification.
 */
package com.belbevik.myfleetvigil.utils;

public class Config {
    public static final String TOPIC_GLOBAL = "global";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final int NOTIFICATION_ID = 1001;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 1002;
    public static final String SHARED_PREF = "ah_firebase";
    public static final String APP_NAME = "Fleetvigil";
}
