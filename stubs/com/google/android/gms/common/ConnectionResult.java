/* Stand-in for Google Play services' ConnectionResult: the result codes the app compares against. */
package com.google.android.gms.common;

public final class ConnectionResult {

    /** The (stand-in) services are present and usable. */
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
