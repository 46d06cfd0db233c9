/*
 * Robolectric tests of FuelDataActivity, the paged prices for one fuel type. The first test
 * reaches it through a tapped Find Now card, with the feed served through the HTTP proxy. The
 * second builds the intent directly from a hand-written feed string, in landscape. Views on a page
 * are read through Device.onScreen on the pager. tearDown closes any Home that TestHost.launchHome
 * started.
 */
package com.jaltemex.melbournefuelprice.app.fueldata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.TestHost;
import com.jaltemex.melbournefuelprice.app.home.HomeActivity;
import com.jaltemex.melbournefuelprice.app.settings.Preferences;
import com.jaltemex.melbournefuelprice.model.FuelData;
import com.jaltemex.melbournefuelprice.model.FuelFeed;
import com.jaltemex.melbournefuelprice.sqlite.LocalSQLiteOpenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class FuelDataActivityTest {

    @After
    public void tearDown() {
        // Closing keeps a pending address lookup from writing into FindNowFragment's static cache
        // during a later test. closeHome does nothing when no Home was launched, as in the
        // landscape test.
        TestHost.closeHome();
    }

    private static String text(FuelDataActivity activity, int id) {
        // Looks the id up through Device.onScreen on the pager, so the text comes from the page
        // being shown.
        return ((TextView) Device.onScreen(activity.findViewById(R.id.pager), id)).getText().toString();
    }

    @Test
    public void cardTapPagesFromThatStationWithItsMap() throws Exception {
        TestHost.useFeed();
        Preferences.disableGuide(TestHost.app());
        HomeActivity home = TestHost.launchHome().get();
        Device.awaitLoads(home, TestHost.RICHMOND);
        ListView list = (ListView) Device.onScreen(home.findViewById(R.id.pager), R.id.fuel_data_card_list);
        // Child 1 is the second card, the Caltex at 183.9. So the activity is expected to open on
        // page 1, which is asserted below.
        list.getChildAt(1).findViewById(R.id.root_view).performClick();

        // Under Robolectric the tap only records the intent. The test builds FuelDataActivity from
        // that intent, so the title and station list carry over as the app sent them.
        Intent intent = shadowOf(home).getNextStartedActivity();
        FuelDataActivity activity = Robolectric.buildActivity(FuelDataActivity.class, intent).setup().get();
        Device.awaitLoads(activity);

        assertEquals("Unleaded", activity.getSupportActionBar().getTitle());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("183.9", text(activity, R.id.price));
        assertEquals("Caltex", text(activity, R.id.brand));
        assertEquals("255 Church St, Richmond", text(activity, R.id.address));
        assertEquals("VIC 3121", text(activity, R.id.postcode));
        GoogleMap map = ((MapView) Device.onScreen(activity.findViewById(R.id.pager), R.id.map_view)).getMap();
        assertEquals(-37.8199, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(1, map.getMarkers().size());

        map.click(map.getMarkers().get(0));
        // The geo URI has coordinates to six decimals and zoom 13. The query is "name, address"
        // percent-encoded, so spaces become %20 and the comma becomes %2C.
        assertEquals("geo:-37.819900,144.998900?z=13&q=Caltex%20Church%20Street%2C%20255%20Church%20St%2C%20Richmond",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        shadowOf(activity).clickMenuItem(R.id.action_add);
        assertEquals("Added to My Stations", ShadowToast.getTextOfLatestToast());
        // The saved station is identified by site id; 1002 is the Caltex on this page.
        assertEquals("1002", new LocalSQLiteOpenHelper(activity).getFuelStations().get(0).getSiteId());
        // Without a resolver for ACTION_CHOOSER, the share menu's chooser would not resolve to an
        // activity.
        TestHost.installShareSheet();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals("Unleaded price is 183.9 now at Caltex Church Street, 255 Church St, Richmond, VIC 3121"
                + " (powered by Fuel Price)", TestHost.sharedText(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void landscapePageWithAStationTheGeocoderCannotFind() throws Exception {
        // The qualifier must be set before the activity is built so that the landscape resources
        // are used.
        RuntimeEnvironment.setQualifiers("+land");
        // One station is wrapped in the feed's callback form, so the whole JSON sits between
        // "fuelString(" and ");".
        ArrayList<FuelData> list = new FuelFeed("fuelString({\"ResultCode\":0,\"ResultMsg\":\"OK\",\"Data\":["
                + "{\"SiteID\":9,\"Name\":\"Nowhere\",\"Brand\":\"BP\",\"Address\":\"1 Nowhere Rd\","
                + "\"Suburb\":\"Richmond\",\"Postcode\":3121,\"Price\":1799}]});").getAllFuelData();
        Intent intent = new Intent(TestHost.app(), FuelDataActivity.class)
                .putExtra(Intent.EXTRA_TITLE, "Unleaded").putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
        FuelDataActivity activity = Robolectric.buildActivity(FuelDataActivity.class, intent).setup().get();
        Device.awaitLoads(activity);

        GoogleMap map = ((MapView) Device.onScreen(activity.findViewById(R.id.pager), R.id.map_view)).getMap();
        // No position is found for this station, so the camera stays at -37.81, 144.96 and no
        // marker is placed.
        assertEquals(-37.81, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(144.96, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(0, map.getMarkers().size());
        assertEquals(", VIC 3121", text(activity, R.id.postcode));
    }
}
