/*
 * Stand-in for the geocoding service behind android.location.Geocoder (a network server): the
 * address of the nearest of a few known places within 20 km of a coordinate, with the names in the
 * asked locale's language where it has them, else in English; no address elsewhere. The main code
 * never names this class: tests and the run reach it through Geocoder (test/.../Device.GeocoderShadow,
 * registered in robolectric.properties).
 */
package standin.geocoder;

import android.location.Address;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class StandInGeocoder {
    private static final float RADIUS_METERS = 20000;
    /** Latitude, longitude, language, locality, admin area, sub-admin area ("" for none). */
    private static final String[][] PLACES = {
            {"50.9513", "1.8587", "en", "Calais", "Hauts-de-France", "Pas-de-Calais"},
            {"38.7223", "-9.1393", "en", "Lisbon", "Lisbon", ""},
            {"38.7223", "-9.1393", "pt", "Lisboa", "Lisboa", ""},
            {"41.1579", "-8.6291", "en", "Porto", "Porto", ""}};

    private StandInGeocoder() {
    }

    public static List<Address> getFromLocation(double latitude, double longitude, int maxResults,
            Locale locale) {
        String[] found = null;
        float nearest = RADIUS_METERS;
        float[] distance = new float[1];
        for (String[] place : PLACES) {
            Location.distanceBetween(latitude, longitude, Double.parseDouble(place[0]),
                    Double.parseDouble(place[1]), distance);
            // the same place in the locale's language replaces the English row before it
            if (distance[0] < nearest
                    || (distance[0] == nearest && found != null && locale.getLanguage().equals(place[2]))) {
                nearest = distance[0];
                found = place;
            }
        }
        List<Address> addresses = new ArrayList<Address>();
        if (found != null && maxResults > 0) {
            Address address = new Address(locale);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality(found[3]);
            address.setAdminArea(found[4]);
            address.setSubAdminArea(found[5].isEmpty() ? null : found[5]);
            addresses.add(address);
        }
        return addresses;
    }
}
