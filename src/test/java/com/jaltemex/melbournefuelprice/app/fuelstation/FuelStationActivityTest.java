/*
 * Robolectric test of FuelStationActivity, opened with a station from TestHost.station that has
 * only names and an address. After the loads it checks the title (the brand in upper case), the
 * suburb line, the price board, the map marker, the marker's geo intent and the share text. Prices
 * and position arrive through the feed server that useFeed routes HTTP to.
 */
package com.jaltemex.melbournefuelprice.app.fuelstation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class FuelStationActivityTest {

    @Test
    public void showsTheStationItsPricesAndMarker() throws Exception {
        TestHost.useFeed();
        // The station carries no prices or coordinates, so the board and marker asserted below
        // prove what the activity loaded itself.
        Intent intent = new Intent(TestHost.app(), FuelStationActivity.class)
                .putExtra(FuelStationActivity.EXTRA_FUEL_STATION, TestHost.station("1004", "United Bridge Road", "United", "120 Bridge Rd", "Richmond", "3121"));
        FuelStationActivity activity = Robolectric.buildActivity(FuelStationActivity.class, intent).setup().get();
        Device.awaitLoads(activity);

        assertEquals("UNITED", activity.getSupportActionBar().getTitle());
        assertEquals("Richmond, VIC 3121", ((TextView) activity.findViewById(R.id.suburb)).getText().toString());
        LinearLayout prices = (LinearLayout) activity.findViewById(R.id.fuel_type_price_list);
        StringBuilder board = new StringBuilder();
        // Each row is joined as "type price;", so one assert checks both the order and the values.
        for (int i = 0; i < prices.getChildCount(); i++) {
            board.append(((TextView) prices.getChildAt(i).findViewById(R.id.type)).getText()).append(' ')
                    .append(((TextView) prices.getChildAt(i).findViewById(R.id.price)).getText()).append(';');
        }
        // Four fuel types are expected, in this order.
        assertEquals("Unleaded 179.9;Premium Unleaded 95 189.9;Diesel 184.9;LPG 87.9;", board.toString());
        GoogleMap map = ((MapView) activity.findViewById(R.id.map_view)).getMap();
        // The marker's longitude, 144.9920, comes from the load, since the builder set no
        // position.
        assertEquals(144.9920, map.getMarkers().get(0).getPosition().longitude, 1e-6);

        map.click(map.getMarkers().get(0));
        // Same geo format as the station pages: six decimals, zoom 13, and "name, address"
        // percent-encoded.
        assertEquals("geo:-37.819100,144.992000?z=13&q=United%20Bridge%20Road%2C%20120%20Bridge%20Rd%2C%20Richmond",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        TestHost.installShareSheet();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals("United Bridge Road, 120 Bridge Rd, Richmond, VIC 3121 (powered by Fuel Price)",
                TestHost.sharedText(shadowOf(activity).getNextStartedActivity()));
    }
}
