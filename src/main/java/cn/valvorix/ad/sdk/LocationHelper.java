/*
 * Seeds lastGeo from the last fixes of the enabled providers, then registers for updates on each
 * of them. After that, every later fix from any provider replaces lastGeo.
 */
package cn.valvorix.ad.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import cn.valvorix.ad.sdk.e.Geo;

/**
 * Keeps lastGeo, the last known location, up to date from every enabled provider. It needs the
 * location permission and a thread with a Looper.
 */
public class LocationHelper implements LocationListener {
    /**
     * These are passed to requestLocationUpdates as the minimum interval (60 000 ms) and the
     * minimum distance (100 m) between updates.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 100;

    public static Geo lastGeo;

    public LocationHelper(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getProviders(true)) {
            // When several providers hold a fix, lastGeo keeps the one read last in getProviders
            // order, not the newest. A provider with no fix leaves lastGeo as it was.
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                lastGeo = Geo.parse(location, provider);
            }
            lm.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastGeo = Geo.parse(location, location.getProvider());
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
