package com.belbevik.testsupport;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part of NetworkInfo.getTypeName: a device names each network by its type ("MOBILE",
 * "WIFI"), which utils/NetworkAvailability matches; the host's networks carry no name.
 */
@Implements(NetworkInfo.class)
public class ShadowNetworkTypeName extends ShadowNetworkInfo {

    @RealObject
    private NetworkInfo real;

    @Implementation
    protected String getTypeName() {
        return ConnectivityManager.getNetworkTypeName(real.getType());
    }
}
