/*
 * Holds fixed constants used across the app: key strings, an application name, several identifier
 * strings, two distinct integer notification ids and a topic name, all static final, so the
 * compiler inlines them wherever they are used.
 */
package com.belbevik.driver.constants;

public class Config {
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String TOKEN_KEY = "YOUR_TOKEN_KEY";
    public static final String APP_NAME = "E-TRIPSHEET";
    public static final String MESSAGE_KEY = "AO7$0023_talk";
    public static final String SHARED_PREF = "ah_firebase";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final String TOPIC_GLOBAL = "global";
}
