/*
 * Requests a single fix from the GPS and network providers at the same time. The first fix from
 * either one cancels the timeout, unregisters both listeners and goes to the listener; if the
 * timeout fires first, it unregisters them and reports failure. The timer field also serves as the
 * pending flag, so execute does nothing while a request is open. Each network fix is also saved to
 * shared preferences as a latitude,longitude string.
 */
package com.brivebex.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * One-shot location fetch. It asks GPS and network for updates and reports failure if no fix
 * arrives before the timeout; asked for the last known location, it reports the cached fix, or
 * failure when there is none, at once instead.
 */
public class GetCurrentLocation {

    private LocationManager locationManager;
    private Timer timer;
    private GetCurrentLocationListener listener;
    private boolean getLastKnownLocation;
    private int timeoutMS;
    Context mContext;


    /**
     * Builds an instance and starts it at once; keep the returned object to call killTimer.
     */
    public static GetCurrentLocation execute(Context ctx, int timeoutMS, boolean getLastKnownLocation, GetCurrentLocationListener listener) {
        GetCurrentLocation currentLocation = new GetCurrentLocation(ctx, timeoutMS, getLastKnownLocation, listener);
        currentLocation.execute();
        return currentLocation;
    }

    public GetCurrentLocation(Context ctx, int timeoutMS, boolean getLastKnownLocation, GetCurrentLocationListener listener) {
        this.locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        mContext = ctx;
        this.listener = listener;
        this.timeoutMS = timeoutMS;
        this.getLastKnownLocation = getLastKnownLocation;
    }

    /**
     * requestLocationUpdates without a Looper argument delivers callbacks on the calling thread's
     * Looper, and it needs location permission, so call this from a Looper thread after permission
     * is granted.
     */
    public void execute() {
        if (this.timer == null) {
            GenExtKt.logD("Fetching Current Location", "Location");
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGPSProvider);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetworkProvider);
            if (this.getLastKnownLocation) {
                Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location netLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // The cached fix, or its absence, is the one answer: no live fix follows it.
                removeUpdates();

                if (gpsLoc != null && netLoc != null) {
                    // With both cached fixes, the smaller accuracy radius wins: GPS at 8 m beats
                    // network at 40 m, and a tie goes to network.
                    if (gpsLoc.getAccuracy() < netLoc.getAccuracy()) {
                        listener.foundLocation(LocationManager.GPS_PROVIDER, gpsLoc);
                    } else {
                        listener.foundLocation(LocationManager.NETWORK_PROVIDER, netLoc);
                    }

                    return;
                }

                if (gpsLoc != null) {
                    listener.foundLocation(LocationManager.GPS_PROVIDER, gpsLoc);
                    return;
                }

                if (netLoc != null) {
                    listener.foundLocation(LocationManager.NETWORK_PROVIDER, netLoc);
                    return;
                }

                listener.couldntFindLocation();
                return;
            }
            // The timer is created only on the live path; while it is set, a repeat execute is
            // ignored.
            timer = new Timer();
            try {
                timer.schedule(new TimerTask() {
                    public void run() {
                        // Clearing the field lets a later execute start a fresh request. This runs
                        // on the Timer's own thread, so couldntFindLocation is called off the main
                        // thread.
                        GetCurrentLocation.this.timer = null;
                        removeUpdates();
                        listener.couldntFindLocation();
                    }
                }, this.timeoutMS);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Shared by both provider listeners. A null fix or a missing listener is ignored, and the
     * request stays open.
     */
    private void onLocationChanged(LocationListener l, String provider, Location location) {

        if (location == null || this.listener == null) {
            return;
        }

        // The timeout is cancelled before reporting so that it cannot report failure after a
        // success.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        // Both listeners are unregistered, so the other provider reports no second fix.
        removeUpdates();
        if (location != null) {
            GenExtKt.logD("Location Found : -" + location, "Location");
            this.listener.foundLocation(provider, location);
        } else {
            this.listener.couldntFindLocation();
        }
    }

    private void removeUpdates() {
        locationManager.removeUpdates(locationListenerGPSProvider);
        locationManager.removeUpdates(locationListenerNetworkProvider);
    }

    private void onProviderDisabled(String provider) {
        Log.d("GetCurrentLocation", "Provider disabled - " + provider);
    }

    private void onProviderEnabled(String provider) {
        Log.d("GetCurrentLocation", "Provider enabled - " + provider);
    }

    /**
     * Cancels the pending timeout and purges its queue so no failure is reported; the location
     * listeners are left registered and the field keeps its value.
     */
    public void killTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    public interface GetCurrentLocationListener {

        void foundLocation(String provider, Location location);

        void couldntFindLocation();
    }

    final LocationListener locationListenerNetworkProvider = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            String locationStr = location.getLatitude() + "," + location.getLongitude();
            // Stored under CurrentLocationLatLong before the fix is passed on.
            SharedPrefHelper.putPref(mContext, "CurrentLocationLatLong", locationStr);
            GetCurrentLocation.this.onLocationChanged(this, LocationManager.NETWORK_PROVIDER, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            GetCurrentLocation.this.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            GetCurrentLocation.this.onProviderDisabled(provider);
        }


    };

    final LocationListener locationListenerGPSProvider = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            GetCurrentLocation.this.onLocationChanged(this, LocationManager.GPS_PROVIDER, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            GetCurrentLocation.this.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            GetCurrentLocation.this.onProviderDisabled(provider);
        }
    };

}
