/*
 * Static checks for connectivity and location: whether a network is up, which location provider to
 * use, and whether a geocoded address lies in Victoria, Australia. getLocationProvider calls
 * isNetworkConnected, so network location is chosen only while a connection is present.
 */
package com.jaltemex.melbournefuelprice.util;

import android.content.Context;
import android.location.Address;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MobilityUtils {

    private MobilityUtils() {
    }

    /**
     * A network that is still connecting counts as connected; a null context or no active network
     * gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                connected = true;
            }
        }

        return connected;
    }

    /**
     * Returns null when the context is null or neither provider is enabled; with network location
     * disabled and GPS enabled, the result is the GPS provider whatever the connection state.
     */
    public static LocationProvider getLocationProvider(Context context) {
        LocationProvider bestProvider = null;
        if (context != null) {
            LocationProvider networkProvider = null;
            LocationProvider gpsProvider = null;
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                networkProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
            }

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
            }

            // Prefer the network provider while a connection is available, otherwise fall back to GPS
            if (networkProvider == null || !isNetworkConnected(context)) {
                bestProvider = gpsProvider;
            } else {
                bestProvider = networkProvider;
            }
        }
        return bestProvider;
    }

    /**
     * True only for an address with country code "AU", admin area exactly "Victoria"
     * (case-sensitive) and a non-empty postcode; a null address or any missing field gives false.
     */
    public static boolean isVictoriaAddress(Address address) {

        boolean ret = false;

        if (address != null) {
            String countryCode = address.getCountryCode();
            String adminArea = address.getAdminArea();
            String postcode = address.getPostalCode();

            if (countryCode != null && adminArea != null && postcode != null && postcode.length() != 0) {
                if (countryCode.equals("AU") && adminArea.equals("Victoria")) {
                    ret = true;
                }
            }
        }

        return ret;
    }
}
