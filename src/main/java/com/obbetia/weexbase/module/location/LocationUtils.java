/*
 * Wraps the location service for one owner, and init must come first or requestLocation returns at
 * once. requestLocation(true) reports the newest last-known fix from the enabled GPS and network
 * providers, then registers mListener on each of them with the main looper. Every later fix goes
 * through report, which reverse-geocodes it on the calling thread and hands the Address to the
 * callback. requestLocation(false) and release both unregister the listener.
 */
package com.obbetia.weexbase.module.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Follows the device's location through LocationManager (GPS and network providers) and turns each
 * fix into an Address with the Geocoder. An Address the Geocoder cannot name still carries the
 * fix's latitude and longitude.
 */
class LocationUtils {
    private static final String TAG = "LocationUtils";
    /**
     * LocationManager applies both limits, so an update needs at least 10 s and at least 10 m of
     * movement since the last one.
     */
    private static final long MIN_TIME_MILLIS = 10000;
    private static final float MIN_DISTANCE_METERS = 10;

    private Context mContext;
    private LocationManager mLocationManager;
    private AddressCallback mCallback;

    /**
     * One listener instance serves both providers, so a single removeUpdates call stops all of
     * them; only onLocationChanged does anything.
     */
    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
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
    };

    void init(Context context, AddressCallback callback) {
        mContext = context;
        mCallback = callback;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * open: report the last known fix at once, then follow new ones; otherwise stop following.
     * Without a location permission nothing is reported.
     */
    void requestLocation(boolean open) {
        if (mLocationManager == null) {
            return;
        }
        // Removing first means each open call starts with no registrations, and open=false ends
        // here with updates stopped.
        mLocationManager.removeUpdates(mListener);
        if (!open) {
            return;
        }
        // Either fine or coarse permission is enough; only when both are missing does the call
        // stop here.
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "requestLocation: no location permission");
            return;
        }
        Location last = null;
        // Disabled providers are skipped for both the cached fix and the registration.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!mLocationManager.isProviderEnabled(provider)) {
                continue;
            }
            Location known = mLocationManager.getLastKnownLocation(provider);
            // Keeps the newer fix by timestamp: GPS at 1000 and network at 1500 leaves the network
            // fix.
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
            mLocationManager.requestLocationUpdates(provider, MIN_TIME_MILLIS, MIN_DISTANCE_METERS, mListener,
                    Looper.getMainLooper());
        }
        // With no cached fix on any enabled provider, the first report waits for the listener.
        if (last != null) {
            report(last);
        }
    }

    private void report(Location location) {
        Address address = null;
        try {
            // Asks for at most one address; the call blocks and may throw IOException when the
            // service can't be reached, or IllegalArgumentException for out-of-range coordinates.
            List<Address> found = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "geocoder failed: " + e);
        }
        // A failed or empty lookup still yields an Address, so the callback always gets
        // coordinates.
        if (address == null) {
            address = new Address(Locale.getDefault());
        }
        // Set on every Address, geocoded or not, so latitude and longitude always match the
        // reported fix.
        address.setLatitude(location.getLatitude());
        address.setLongitude(location.getLongitude());
        // Without a callback the fix is dropped after geocoding.
        if (mCallback != null) {
            mCallback.onAddressUpdate(address);
        }
    }

    void release() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
        }
    }
}
