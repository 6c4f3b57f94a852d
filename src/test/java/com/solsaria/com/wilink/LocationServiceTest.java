/*
 * Checks that the location service writes the position it gets into the LATITUDE and LONGITUDE
 * preferences. It writes the last known location at start, then each update until it is destroyed.
 * The service is started the way the app starts it, through AppUtils, and built from that intent.
 * Each test sets the shadowed LocationManager's providers and last known locations beforehand.
 */
package com.solsaria.com.wilink;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.solsaria.com.TestSupport;
import com.solsaria.com.utils.AppUtils;
import com.solsaria.com.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's LocationManager; provider switches, last known locations and simulated
     * updates all go through it.
     */
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        locations = shadowOf(app.getSystemService(LocationManager.class));
    }

    private static Location at(String provider, double latitude, double longitude) {
        Location l = new Location(provider);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        return l;
    }

    private static String stored() {
        // A missing value is concatenated as the text null, so nothing stored reads null,null.
        return PreferenceHelper.getString("LATITUDE", null) + "," + PreferenceHelper.getString("LONGITUDE", null);
    }

    /** The service as the system starts it for the app. */
    private ServiceController<locationService> start() throws Exception {
        AppUtils.startLocationService(app);
        Intent intent = shadowOf(app).getNextStartedService();
        app.getPackageManager().getServiceInfo(intent.getComponent(), 0); // declared in the manifest
        // Runs create, then startCommand with flags 0 and start id 1, as a first start delivers
        // it.
        return Robolectric.buildService(locationService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void storesTheLastKnownLocationThenEachChange() throws Exception {
        locations.setProviderEnabled(NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(NETWORK_PROVIDER, at(NETWORK_PROVIDER, 40.5, -3.25));
        ServiceController<locationService> service = start();
        // The network provider's last known location is stored as soon as the service starts.
        assertEquals("40.5,-3.25", stored());

        locations.simulateLocation(at(NETWORK_PROVIDER, 41.5, 2.125));
        TestSupport.idle();
        assertEquals("41.5,2.125", stored());

        // After destroy the service gets no more updates, so the stored value stays as it was.
        service.destroy();
        locations.simulateLocation(at(NETWORK_PROVIDER, 1, 1));
        TestSupport.idle();
        assertEquals("41.5,2.125", stored());
    }

    @Test
    public void noProviderStoresNothingAndGpsStandsInForAnEmptyNetwork() throws Exception {
        locations.setProviderEnabled(NETWORK_PROVIDER, false);
        locations.setProviderEnabled(GPS_PROVIDER, false);
        locations.setLastKnownLocation(GPS_PROVIDER, at(GPS_PROVIDER, 10.5, 20.5));
        start();
        // With both providers off, not even the GPS provider's last known location is stored.
        assertEquals("null,null", stored());

        locations.setProviderEnabled(NETWORK_PROVIDER, true);
        locations.setProviderEnabled(GPS_PROVIDER, true);
        // A new service instance: the network provider is on but has no last known location, so
        // the GPS location is stored instead.
        start();
        assertEquals("10.5,20.5", stored());
    }
}
