/*
 * Captures the device position for a mark-as-complete record. onReceive, or the context
 * constructor, builds and connects a Google Play services location client. For a broadcast flagged
 * mark_as_complete_loc, it also keeps the application, applicant and screen ids from the extras.
 * When the client connects, onConnected requests high-accuracy updates and takes the last known
 * location. If a location exists and the request was flagged, it saves a date, time, latitude and
 * longitude string through DatabaseManager, then disconnects.
 */
package com.fendatro.corelib.receivers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fendatro.corelib.activity.BaseLoginActivity;
import com.fendatro.corelib.db.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LocationReceiver extends BroadcastReceiver implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private boolean isMarkAsCompleteLocationRequest = false;
    private String application_id;
    private String applicant_id;
    private String screen_id;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Written by onLocationChanged and onConnected. It may be null when no fix is known, and then
     * nothing is saved.
     */
    private volatile Location mCurrentLocation;
    private LocationRequest mLocationRequest;
    private int PERMISSION_LOCATION_REQUEST_CODE = 9898;
    private Context mContext;

    public LocationReceiver() {

    }

    public LocationReceiver(Context context) {
        mContext = context;
        buildGoogleApiClient(mContext);
    }

    protected synchronized void buildGoogleApiClient(Context mContext) {
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(1000);
        // connect() returns at once; the outcome arrives later in onConnected or
        // onConnectionFailed.
        mGoogleApiClient.connect();

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // The client is rebuilt on every broadcast. The ids below are read right after the
        // connection is requested, and onConnected uses them when it runs.
        buildGoogleApiClient(mContext);
        if (intent.getExtras() != null) {
            // getBoolean yields false when the key is absent, so an unflagged broadcast only
            // triggers the location lookup, without saving.
            isMarkAsCompleteLocationRequest = intent.getExtras().getBoolean("mark_as_complete_loc");
            if (isMarkAsCompleteLocationRequest) {
                application_id = intent.getExtras().getString("Applicationid");
                applicant_id = intent.getExtras().getString("applicant_id");
                screen_id = intent.getExtras().getString("screentypeid");

            }


        }

    }


    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Shows the failure result to the user and disconnects; no location is saved for this
        // attempt.
        Toast.makeText(mContext, connectionResult.toString(), Toast.LENGTH_LONG).show();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Both fine and coarse permissions are required. Without them no location is requested,
        // and a BaseLoginActivity context is asked to request the permission instead.
        if (checkPermission(mContext)) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } else if (mContext instanceof BaseLoginActivity) {
            ((BaseLoginActivity) mContext).requestLocationPermission();
        }

        // Saves once per flagged request and clears the ids; the client is disconnected either way.
        if (mCurrentLocation != null)
            if (isMarkAsCompleteLocationRequest) {
                //save location and time
                DatabaseManager.saveMarkAsCompleteLocationAndTime(mContext, application_id, applicant_id, screen_id,
                        getTimeAndLocation().toString());
                isMarkAsCompleteLocationRequest = false;
                application_id = "";
                applicant_id = "";
                screen_id = "";
            }
        mGoogleApiClient.disconnect();
    }

    @SuppressLint("SimpleDateFormat")
    private StringBuilder getTimeAndLocation() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm");
        // Produces "dd-MM-yyyy,HH:mm,latitude,longitude": the space in the date pattern becomes a
        // comma, then the coordinates are appended comma-separated. Call this only while
        // mCurrentLocation is non-null.
        StringBuilder formated = new StringBuilder(df.format(c.getTime())
                .toString().replace(" ", ","));
        formated.append("," + mCurrentLocation.getLatitude());
        formated.append("," + mCurrentLocation.getLongitude());
        return formated;
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    private boolean checkPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
