package com.belbevik.myfleetvigil;

/**
 * The "Geofence" tab of NotificationTabs: the stored notifications whose message mentions a
 * geofence, newest first, listed as PanicNotificationFragment lists the panic ones.
 */
public class GeofenceNotificationFragment extends PanicNotificationFragment {

    @Override
    protected String kind() {
        return "GEOFENCE";
    }
}
