/*
 * Supplies location fixes to registered listeners from the platform LocationManager. start
 * subscribes every enabled provider to updates on the main looper, requestLocation reports the
 * newest cached fix at once, and stop unsubscribes. Fixes from both paths go through
 * onLocationChanged, which looks up a city with Geocoder and sends a U51LocationData to every
 * listener. One process-wide instance is shared through getU51LocationClientInstance, and
 * WebConstants.applicationContext must be set before any of these calls.
 */
package com.torrizo.app.loansdklib;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.torrizo.app.loansdklib.location.U51LocationClient;
import com.torrizo.app.loansdklib.location.U51LocationData;
import com.torrizo.app.loansdklib.location.U51LocationResultListener;
import com.torrizo.app.loansdklib.utils.LogUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The loan SDK's location client: fixes from Android's LocationManager, the city from Geocoder.
 */
public class U51LoanLocation implements U51LocationClient, LocationListener {

    private static final String TAG = "U51LoanLocation";
    /**
     * Hints passed to requestLocationUpdates: 60 000 ms between updates and 100 m of movement.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 100;

    private static U51LoanLocation instance;

    /**
     * Copy-on-write lets onLocationChanged loop over the listeners while another thread registers
     * one, without a ConcurrentModificationException.
     */
    private final List<U51LocationResultListener> listeners = new CopyOnWriteArrayList<U51LocationResultListener>();

    public static synchronized U51LocationClient getU51LocationClientInstance() {
        if (instance == null) {
            instance = new U51LoanLocation();
        }
        return instance;
    }

    private LocationManager locationManager() {
        return (LocationManager) WebConstants.applicationContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void registerLocationListener(U51LocationResultListener locationListener) {
        // Null and duplicate listeners are ignored, so registering the same one twice still gives
        // one callback per fix.
        if (locationListener != null && !listeners.contains(locationListener)) {
            listeners.add(locationListener);
        }
    }

    @Override
    public void start() {
        LocationManager lm = locationManager();
        try {
            for (String provider : lm.getProviders(true)) {
                // With the main looper, fixes arrive on the main thread whichever thread called
                // start.
                lm.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            LogUtils.w(TAG, "no location permission");
        }
    }

    /**
     * Reports the newest fix the providers already hold.
     */
    @Override
    public void requestLocation() {
        LocationManager lm = locationManager();
        Location newest = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                // Keeps the fix with the largest time. For example, a fix at time 2000 wins over
                // one at 1000.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            LogUtils.w(TAG, "no location permission");
        }
        if (newest != null) {
            onLocationChanged(newest);
        }
    }

    @Override
    public void stop() {
        locationManager().removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        String city = null;
        // Any failure in the lookup, including an IOException from the geocoder, leaves city null,
        // but the coordinates are still reported.
        try {
            List<Address> addresses = new Geocoder(WebConstants.applicationContext, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                city = addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "no city for the fix: " + e);
        }
        U51LocationData data = new U51LocationData(city, location.getLatitude(), location.getLongitude());
        for (U51LocationResultListener listener : listeners) {
            listener.onReceiveLocation(data);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
