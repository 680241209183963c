/*
 * Records the device position as a tracked point when it has moved far enough since the last
 * stored one. An intent with START_TRAKING_ACTION builds and connects a Play services location
 * client. Connecting is asynchronous, so the real work happens later in onConnected, which
 * requests updates, takes the last known fix and passes it to sendLocation. sendLocation compares
 * that fix with the coordinates kept in shared preferences. On enough movement it stores the new
 * coordinates and writes a timestamped entry through DatabaseManager, and stopService tears the
 * client down afterwards.
 */
package com.fendatro.corelib.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;

import java.util.Calendar;
import java.util.TimeZone;

public class TrackingService extends IntentService implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static final String TAG = "TrackingService";

    /**
     * Both actions are matched by exact string equality in onHandleIntent; any other action,
     * including a null one, takes the stop path.
     */
    public static String START_TRAKING_ACTION = "start_tarcking_action";

    public static String STOP_TRAKING_ACTION = "stop_tarcking_action";

    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Parameters used by {@link com.google.android.gms.location.FusedLocationProviderApi}
     * when requesting location updates.
     */
    private LocationRequest mLocationRequest;

    /**
     * Represents a geographical location.
     */
    private Location mCurrentLocation;

    private Context mContext;

    /**
     * Threshold in meters for sendLocation. Each call overwrites it with the
     * captureOnlyMoreThanDistance setting, or with 5 when that setting is empty.
     */
    private float MIN_DISTANCE = 5; //In meters

    public TrackingService() {
        super("TrackingService");
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient(Context mContext) {
        try {

            // Kept so that onConnected can show a Toast with it if requesting updates fails.
            this.mContext = mContext;

            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            // High accuracy with a 1000 ms interval. The request is read in onConnected, so it is
            // built before connect() can trigger that callback.
            mLocationRequest = LocationRequest.create();

            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            mLocationRequest.setInterval(1000);

            // connect() returns before the connection exists; onConnected or onConnectionFailed is
            // called back later.
            mGoogleApiClient.connect();
        } catch (Exception ex) {
            // A failure while building the client is only reported as a short Toast.
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Runs on the IntentService worker thread. Only the start action creates a client; the
        // stop action and every other intent, null included, go to stopService.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(START_TRAKING_ACTION)) {

            buildGoogleApiClient(getApplicationContext());

        } else if (intent != null && intent.getAction() != null && intent.getAction().equals(STOP_TRAKING_ACTION)) {

            stopService(getApplicationContext());
        } else {

            stopService(getApplicationContext());
        }
    }

    public void stopService(Context context) {

        // stopSelf is requested first. Updates are removed only while the client is connected,
        // because the fused API needs a connected client, and then the client is disconnected. A
        // null client, as on a stop intent with no earlier start in this instance, skips the
        // teardown.
        stopSelf();

        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // A failed connection only drops the client; no location is requested and no retry is made
        // here.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Requests updates and then takes the last known location at once; a null last location
        // means nothing is saved on this pass.
        if (mGoogleApiClient.isConnected()) {
            try {

                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                        mLocationRequest, this);

                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                if (mCurrentLocation != null)
                    sendLocation(mCurrentLocation);
            } catch (Exception ex) {

                Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {

                // Tears down the client whether a point was saved, skipped or an exception
                // occurred. Each connection therefore calls sendLocation at most once from here.
                stopService(getApplicationContext());
            }
        }
    }

    private void sendLocation(Location myLocation) {

        // Previous coordinates come from shared preferences, and an empty stored string becomes 0.
        // With nothing stored, the reference is latitude 0, longitude 0, so a fix far from that
        // point passes the distance test.
        Location previousLocation = new Location("");

        String lat = SharedPrefsManager.getStringValue(getApplicationContext(), "previous_tracked_latitude");

        String lng = SharedPrefsManager.getStringValue(getApplicationContext(), "previous_tracked_longitude");

        if (lat.equals(""))
            lat = "0";

        previousLocation.setLatitude(Double.parseDouble(lat));

        if (lng.equals(""))
            lng = "0";

        previousLocation.setLongitude(Double.parseDouble(lng));

        String min_distance = DatabaseManager.getSettingFieldValue(getApplicationContext(), "captureOnlyMoreThanDistance");

        // An empty setting falls back to 5 meters; a non-empty one must parse as a float, or
        // parseFloat throws.
        if (!min_distance.equals(""))
            MIN_DISTANCE = Float.parseFloat(min_distance);
        else
            MIN_DISTANCE = 5;

        // distanceTo gives meters. For example, with MIN_DISTANCE at 5, a 4.2 m move writes
        // nothing, while a 5.0 m move is saved because the test is >=.
        float myDistance = myLocation.distanceTo(previousLocation);

        if (myDistance >= MIN_DISTANCE) {

            Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

            long timeInMillis = calender.getTimeInMillis();

            // Shift GMT by +5:30
            calender.setTimeInMillis(timeInMillis + 19800000);

            // The calendar stays in GMT, so the shifted instant's fields read as the +5:30 wall
            // clock, and the zero-based month needs +1. Fields are not zero-padded: day 5 of March
            // gives "5-3-" followed by the year, and 09:07 gives TIME "9:7".
            String DATE = calender.get(Calendar.DAY_OF_MONTH) + "-" + (calender.get(Calendar.MONTH) + 1) + "-" + (calender.get(Calendar.YEAR));

            String TIME = calender.get(Calendar.HOUR_OF_DAY) + ":" + calender.get(Calendar.MINUTE);

            // The stored entry is time, latitude and longitude joined by commas, filed under DATE.
            String latLong = TIME + "," + myLocation.getLatitude()
                    + "," + myLocation.getLongitude();

            // The new coordinates become the reference for the next comparison, so distance is
            // measured from the last saved point, not from the last fix seen.
            SharedPrefsManager.saveValue(getApplicationContext(), "previous_tracked_latitude", myLocation.getLatitude() + "");

            SharedPrefsManager.saveValue(getApplicationContext(), "previous_tracked_longitude", myLocation.getLongitude() + "");

            DatabaseManager.saveTrack(getApplicationContext(), "tracked_location", DATE, latLong
                    , BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"));
            
            // Stops right after saving. onConnected's finally block then calls stopService again,
            // and that call re-checks isConnected before it removes updates.
            stopService(getApplicationContext());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

        // Only stores the newest fix; it does not call sendLocation.
        mCurrentLocation = location;
    }
}
