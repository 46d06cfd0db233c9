/*
 * Checks which location provider MobilityUtils picks from the enabled providers and the network
 * state. It also checks which geocoded addresses count as Victorian.
 */
package com.jaltemex.melbournefuelprice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.jaltemex.melbournefuelprice.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MobilityUtilsTest {

    @Test
    public void providerIsNetworkWhileConnectedElseGpsElseNone() {
        Context context = TestHost.app();
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With both providers enabled and a network connected, network wins.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(LocationManager.NETWORK_PROVIDER, MobilityUtils.getLocationProvider(context).getName());

        // Clearing the active network makes the pick fall back to GPS, even though the network
        // provider is still enabled.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(LocationManager.GPS_PROVIDER, MobilityUtils.getLocationProvider(context).getName());

        // With GPS off and no connection it returns null, so callers must handle having no
        // provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertNull(MobilityUtils.getLocationProvider(context));
    }

    /**
     * Builds an address holding only a country code, an admin area and a postcode.
     */
    private static Address address(String country, String adminArea, String postcode) {
        Address address = new Address(Locale.ENGLISH);
        address.setCountryCode(country);
        address.setAdminArea(adminArea);
        address.setPostalCode(postcode);
        return address;
    }

    @Test
    public void victoriaNeedsAuVictoriaAndAPostcode() {
        // Only the admin area spelled "Victoria" counts. "VIC", an empty postcode or a non-AU
        // country each fail.
        assertTrue(MobilityUtils.isVictoriaAddress(address("AU", "Victoria", "3121")));
        assertFalse(MobilityUtils.isVictoriaAddress(address("AU", "VIC", "3121")));
        assertFalse(MobilityUtils.isVictoriaAddress(address("AU", "Victoria", "")));
        assertFalse(MobilityUtils.isVictoriaAddress(address("NZ", "Victoria", "3121")));
    }
}
