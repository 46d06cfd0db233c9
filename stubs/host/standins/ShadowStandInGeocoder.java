/*
 * Stand-in for the device's geocoding service: a Robolectric shadow of android.location.Geocoder,
 * registered for every run in robolectric.properties. Robolectric's own shadow does not answer the
 * synchronous getFromLocationName that SiteAddressLoader calls.
 *   getFromLocation: the nearest place of places.tsv within 3 km (locality, postcode, admin area,
 *   country code), or none.
 *   getFromLocationName: the station of stations.tsv whose "address, suburb, postcode" it is
 *   given, with its coordinates, or none.
 */
package standins;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowStandInGeocoder {

    private static final double NEAR_KM = 3;
    private static final List<String[]> PLACES = FeedServer.readTable("places.tsv");
    private static final List<FeedServer.Station> STATIONS = FeedServer.readStations();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        String[] nearest = null;
        double nearestKm = NEAR_KM;
        for (String[] place : PLACES) {
            double km = distanceKm(latitude, longitude,
                    Double.parseDouble(place[4]), Double.parseDouble(place[5]));
            if (km <= nearestKm) {
                nearest = place;
                nearestKm = km;
            }
        }
        if (nearest != null && maxResults > 0) {
            Address address = new Address(Locale.ENGLISH);
            address.setLocality(nearest[0].isEmpty() ? null : nearest[0]);
            address.setPostalCode(nearest[1]);
            address.setAdminArea(nearest[2]);
            address.setCountryCode(nearest[3]);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            found.add(address);
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (FeedServer.Station station : STATIONS) {
            String name = station.address() + ", " + station.suburb() + ", " + station.postcode();
            if (name.equalsIgnoreCase(locationName) && found.size() < maxResults) {
                Address address = new Address(Locale.getDefault());
                address.setAddressLine(0, name);
                address.setLocality(station.suburb());
                address.setPostalCode(station.postcode());
                address.setLatitude(station.latitude());
                address.setLongitude(station.longitude());
                found.add(address);
            }
        }
        return found;
    }

    /** Great-circle distance, close enough for places a few kilometres apart. */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
