package com.jaltemex.melbournefuelprice.app.fuelstation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.TestHost;
import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.model.FuelStation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FuelStationActivityTest {

    static FuelStation unitedBridgeRoad() {
        FuelStation station = new FuelStation();
        station.setSiteId("1004");
        station.setName("United Bridge Road");
        station.setBrand("United");
        station.setAddress("120 Bridge Rd");
        station.setSuburb(new FuelLocation("Richmond", "3121"));
        return station;
    }

    @Test
    public void showsTheStationItsPricesAndMarker() throws Exception {
        TestHost.useFeed();
        Intent intent = new Intent(TestHost.app(), FuelStationActivity.class)
                .putExtra(FuelStationActivity.EXTRA_FUEL_STATION, unitedBridgeRoad());
        FuelStationActivity activity = Robolectric.buildActivity(FuelStationActivity.class, intent).setup().get();
        TestHost.awaitLoads(activity);

        assertEquals("UNITED", activity.getSupportActionBar().getTitle());
        assertEquals("Richmond, VIC 3121", ((TextView) activity.findViewById(R.id.suburb)).getText().toString());
        LinearLayout prices = (LinearLayout) activity.findViewById(R.id.fuel_type_price_list);
        StringBuilder board = new StringBuilder();
        for (int i = 0; i < prices.getChildCount(); i++) {
            board.append(((TextView) prices.getChildAt(i).findViewById(R.id.type)).getText()).append(' ')
                    .append(((TextView) prices.getChildAt(i).findViewById(R.id.price)).getText()).append(';');
        }
        assertEquals("Unleaded 179.9;Premium Unleaded 95 189.9;Diesel 184.9;LPG 87.9;", board.toString());
        GoogleMap map = ((MapView) activity.findViewById(R.id.map_view)).getMap();
        assertEquals(144.9920, map.getMarkers().get(0).getPosition().longitude, 1e-6);
    }
}
