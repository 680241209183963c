package com.fendatro.corelib.custom;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Listener that keeps the latest fix it receives. getLocation also registers it for updates and
 * seeds it from the last known location.
 */
public class LocationProvider implements LocationListener {
    private Context mContext;
    private Location myLocation;

    public LocationProvider(Context context){
        this.mContext = context;

    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = location;
    }
    public Location getLocation(){


        try {
            // Get the location manager
            LocationManager locationManager = (LocationManager) mContext
                            .getSystemService(Context.LOCATION_SERVICE);
            // Prefer GPS; fall back to the network provider if GPS gave no location
            if (locationManager != null) {
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean nwkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if(gpsEnabled){
                    // A single update is requested and the listener is then released. It arrives
                    // later through onLocationChanged, so this call's result comes from the last
                    // known location.
                    locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
                    myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                // Network is tried only when GPS is off or had no last known fix.
                if(myLocation==null){
                    if(nwkEnabled){
                        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
                        myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }

            }
        } catch (SecurityException e) {
        } catch (Exception e){
        }
        // Null when no enabled provider has a fix. If an exception was thrown, the value held
        // before this call is returned.
        return myLocation;
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
