/*
 * Delivers one location to a GpsListener callback, or a notFound callback, and also offers
 * synchronous reads of the providers' last known fix. track runs the provider check on a new
 * thread, schedules the 20-second fallback and posts the provider registrations to the Handler.
 * The first onLocationChanged from either provider posts onUpdate, cancels the fallback and
 * removes both listeners. If no update arrives, GetLastLocation removes the listeners and reports
 * the last known GPS fix, then the network one, then notFound. Callbacks reach the listener
 * through the Handler, so they run on the thread whose Looper was current when the tracker was
 * built.
 */
package com.belbevik.driver.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Get a single location update either by GPS or Network provider.
 *
 */
public class GpsTracker implements Runnable {
  public static final String TAG = "GpsTracker";

  /**
   * Receives the outcome of track: onUpdate with a fix, or notFound when the fallback finds no
   * last known location.
   */
  public static interface GpsListener {
    void onUpdate(Location location);
    void notFound();
  }

  private LocationManager lm;
  /**
   * Written by run on the background thread and read later by GetLastLocation on the Handler
   * thread, to decide which last known fixes to try.
   */
  private boolean isGpsEnabled = false;
  private boolean isNetworkEnabled = false;
  private GpsListener listener;
  /**
   * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
   * tracker; that thread must have one, and registrations and listener callbacks run there.
   */
  private final Handler handler = new Handler();
  private final GetLastLocation fallback = new GetLastLocation();
  private Context context;

  public GpsTracker(Context ctx, GpsListener listener) {
    this.context = ctx;
    this.listener = listener;
  }

  /**
   * For screens that read the position at once instead of waiting for an update
   * (UpdatePOI_Fragment): the position is the providers' last known fix.
   */
  public GpsTracker(Context ctx) {
    this(ctx, null);
  }

  /** True when an enabled provider has a last known fix, GPS first, as GetLastLocation reads it. */
  public boolean canGetLocation() {
    return lastKnownLocation() != null;
  }

  public double getLatitude() {
    Location location = lastKnownLocation();
    // Returns 0.0 when no enabled provider has a fix. Each call queries the providers again, so
    // latitude and longitude can come from different fixes.
    return location == null ? 0.0 : location.getLatitude();
  }

  public double getLongitude() {
    Location location = lastKnownLocation();
    return location == null ? 0.0 : location.getLongitude();
  }

  /** The prompt of checkGpsSettings, for the activity the tracker was built with. */
  public void showSettingsAlert() {
    // The context must be an Activity here; any other Context makes the cast throw
    // ClassCastException.
    checkGpsSettings((Activity) context);
  }

  private Location lastKnownLocation() {
    if (lm == null)
      lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    // GPS is tried before network. A provider that is disabled, has no fix, or throws
    // SecurityException because permission is missing is passed over.
    for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
      try {
        if (lm.isProviderEnabled(provider) && lm.getLastKnownLocation(provider) != null)
          return lm.getLastKnownLocation(provider);
      }
      catch (SecurityException e) {}
    }
    return null;
  }

  public void track() {
    // Only the provider checks run on the new thread; everything that touches the listener is
    // posted back to the Handler.
    new Thread(this).start();
  }

  @Override
  public void run() {
    if (lm == null)
      lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

    try { 
      // If the check throws, the flag keeps its previous value, which is false on a new tracker.
      isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
      Log.d(TAG, "gps enabled = " + isGpsEnabled);
    }
    catch (Exception e) {}

    try { 
      isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      Log.d(TAG, "network enabled = " + isNetworkEnabled);
    }
    catch (Exception e) {}

    if (!isGpsEnabled && !isNetworkEnabled)
      Log.d(TAG, "neither GPS nor NETWORK provider is enabled for location updates");

    // The fallback is always scheduled, before registration, and fires after 20 seconds unless a
    // fix arrives first.
    handler.postDelayed(fallback, 20000);

    // The registration is posted so that requestLocationUpdates runs on the Handler's thread and
    // delivers updates to its Looper rather than to the short-lived worker thread.
    if (isGpsEnabled)
      handler.post(new Runnable() {
        @Override
        public void run() {
          lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
        }
      });

    if (isNetworkEnabled)
      handler.post(new Runnable() {
        @Override
        public void run() {
          lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
        }
      });
  }

  private LocationListener locationListenerGps = new LocationListener() {
    public void onLocationChanged(final Location location) {
      Log.d(TAG, "got a location update by GPS provider");
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onUpdate(location);
        }
      });
      // Cancelling the fallback and removing both listeners keeps the fallback from sending a
      // second result after this one.
      handler.removeCallbacks(fallback);
      lm.removeUpdates(locationListenerGps);
      lm.removeUpdates(locationListenerNetwork);
    }
    public void onProviderDisabled(String provider) {}
    public void onProviderEnabled(String provider) {}
    public void onStatusChanged(String provider, int status, Bundle extras) {}
  };

  private LocationListener locationListenerNetwork = new LocationListener() {
    public void onLocationChanged(final Location location) {
      Log.d(TAG, "got a location update by NETWORK provider");
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onUpdate(location);
        }
      });
      handler.removeCallbacks(fallback);
      lm.removeUpdates(locationListenerNetwork);
      lm.removeUpdates(locationListenerGps);
    }
    public void onProviderDisabled(String provider) {}
    public void onProviderEnabled(String provider) {}
    public void onStatusChanged(String provider, int status, Bundle extras) {}
  };

  /**
   * Runs on the handler thread. It tries GPS last-known first, then network, and posts notFound only
   * if neither yields a location.
   */
  private class GetLastLocation extends TimerTask {
    @Override
    public void run() {
      // Both listeners are removed first, so no late update follows the fallback's result.
      lm.removeUpdates(locationListenerGps);
      lm.removeUpdates(locationListenerNetwork);
      // Uses the enabled flags read when tracking started, not the current provider state.
      if (isGpsEnabled) {
        final Location gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (gps_loc != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              listener.onUpdate(gps_loc);
            }
          });
          return;
        }
      }
      if (isNetworkEnabled) {
        final Location net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (net_loc != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              listener.onUpdate(net_loc);
            }
          });
          return;
        }
      }
      // Reached only when neither enabled provider has a last known fix.
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.notFound();
        }
      });
    }
  }

 /**
  * Shows the prompt only when the GPS provider is off. Yes opens the system location settings
  * without waiting for a result, and No just closes the dialog.
  */
 public void checkGpsSettings(final Activity context) {
      if (!((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("GPS");
        builder.setMessage("Would you like to enable GPS?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface paramDialogInterface, int paramInt) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
          }
        });
        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        builder.create().show();
      }
    return;
  }
}
