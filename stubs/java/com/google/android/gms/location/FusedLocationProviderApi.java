// Stand-in for Google Play services (com.google.android.gms.location.FusedLocationProviderApi):
// hands on to android.location.LocationManager over its enabled providers, so a Robolectric run
// sets the location through ShadowLocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> forwards = new HashMap<>();

    /** The newest last-known fix of the enabled providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = manager(client);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    /**
     * Asks every enabled provider for fixes at the request's interval. Fixes reach the
     * listener while the client stays connected; after a disconnect the next fix unregisters it.
     */
    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        final LocationManager lm = manager(client);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (client.isConnected()) {
                    listener.onLocationChanged(location);
                } else {
                    lm.removeUpdates(this);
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
        };
        forwards.put(listener, forward);
        for (String provider : lm.getProviders(true)) {
            lm.requestLocationUpdates(provider, request.getInterval(), 0f, forward, Looper.getMainLooper());
        }
    }

    /** Ends the fixes that requestLocationUpdates asked for this listener. */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = forwards.remove(listener);
        if (forward != null) {
            manager(client).removeUpdates(forward);
        }
    }

    static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
