package com.belbevik.myfleetvigil;

/**
 * The "Speed" tab of NotificationTabs: the stored notifications whose message mentions speed,
 * newest first, listed as PanicNotificationFragment lists the panic ones.
 */
public class SpeedNotificationFragment extends PanicNotificationFragment {

    @Override
    protected String kind() {
        return "SPEED";
    }
}
