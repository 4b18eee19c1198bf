/*
 * Tests how LocationService chooses between GPS and network fixes and when it calls its load
 * listener. Robolectric's shadow LocationManager supplies the last known fixes, and each fix's
 * latitude marks which fix is current.
 */
package com.team.s.sweettalk.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import com.team.s.sweettalk.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
    }

    private static Location fix(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(127.0);
        return location;
    }

    @Test
    public void gpsFixWinsOverNetworkAndOnlyAFirstFixIsAnnounced() {
        LocationManager lm = AppRunner.app().getSystemService(LocationManager.class);
        // Both providers are enabled, with a last known fix at latitude 1 for network and 2 for
        // GPS.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, fix(provider, provider.equals("gps") ? 2 : 1));
        }
        LocationService service = LocationService.getLocationManager(AppRunner.app());
        List<Boolean> loads = new ArrayList<>();
        service.setLoadListener(loads::add);
        service.startTracking();
        // Starting must take the GPS fix. The later network fix at 3 must be ignored, while the
        // GPS fix at 4 replaces it. The listener must have fired once, with true.
        assertEquals(2, service.getLocation().getLatitude(), 0);
        service.onLocationChanged(fix(LocationManager.NETWORK_PROVIDER, 3));
        assertEquals(2, service.getLocation().getLatitude(), 0);
        service.onLocationChanged(fix(LocationManager.GPS_PROVIDER, 4));
        assertEquals(4, service.getLocation().getLatitude(), 0);
        assertEquals(Arrays.asList(true), loads);

        // After destroy, a network fix at 5 is expected to be taken. The listener is expected to
        // fire with true a second time.
        service.destroy();
        service.onLocationChanged(fix(LocationManager.NETWORK_PROVIDER, 5));
        assertEquals(5, service.getLocation().getLatitude(), 0);
        assertEquals(Arrays.asList(true, true), loads);
    }
}
