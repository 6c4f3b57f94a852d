/*
 * A started Service that registers for location updates and stores each position as strings in the
 * LATITUDE and LONGITUDE preferences. On start it stores any last-known fix right away. Each later
 * onLocationChanged overwrites the stored pair, and onDestroy removes the updates.
 */
package com.solsaria.com.wilink;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.solsaria.com.utils.PreferenceHelper;

public class locationService extends Service implements LocationListener {
    // flag for GPS status
    boolean gpsEnabled = false;

    // flag for network status
    boolean networkEnabled = false;

    // last known location
    Location lastLocation;

    protected LocationManager locationManager;
String logTag="Service";
    /**
     * Returns null when both providers are off. Updates use a 60000 ms minimum interval and a 10 m
     * minimum distance. GPS is registered only when the network provider gives no last-known fix.
     * Location permission must already be granted; any exception, including a missing-permission
     * SecurityException, leaves lastLocation unchanged and returns it.
     */
    @SuppressLint("MissingPermission")
    public Location requestLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!gpsEnabled && !networkEnabled) {
                // no network provider is enabled
                return null;
            } else {


                    if (networkEnabled) {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                60000, 10, this);
                        Log.d("Network", "Network");
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            if (lastLocation != null) {
                                lastLocation.getLatitude();
                                lastLocation.getLongitude();
                            }
                        }
                    }



                // if GPS Enabled get lat/long using GPS Services
                if (gpsEnabled && lastLocation==null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                60000, 10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            if (lastLocation != null) {
                                lastLocation.getLatitude();
                                lastLocation.getLongitude();
                            }
                        }

                }


            }

        } catch (Exception e) {
        }
        return lastLocation;
    }

    /**
     * Stops the location updates of this service.
     * */
    public void stopLocationUpdates() {
        // Both providers were registered with this same listener, so one removal stops both.
        if (locationManager != null) {
            locationManager.removeUpdates(locationService.this);

        }
    }



    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();

        Log.d(logTag, "Servicio destruido");
    }



    @Override
    public void onLocationChanged(Location location) {


        Log.d(logTag, "Location changed "+location.getLatitude()+", "+location.getLongitude());
        // Runs for each fix that passes the time and distance thresholds and writes both
        // coordinates.
        lastLocation = location;
        PreferenceHelper.putString("LATITUDE", ""+ location.getLatitude());
        PreferenceHelper.putString("LONGITUDE", ""+ location.getLongitude());
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "Service Started" );

        // Must come before requestLocation and the writes below, since PreferenceHelper needs a
        // context.
        PreferenceHelper.init(getApplicationContext());

        lastLocation=  requestLocation();

        if(lastLocation!=null) {
            Log.d(logTag, "Location in Service Started " + lastLocation.getLatitude() + ", " + lastLocation.getLongitude());
            PreferenceHelper.putString("LATITUDE", ""+ lastLocation.getLatitude());
            PreferenceHelper.putString("LONGITUDE", ""+ lastLocation.getLongitude());

        }

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }


}
