/*
 * Robolectric tests of the price list tab on Find Now. One test reads the Richmond cards and
 * drives a card's overflow menu to navigate, share and save. Three tests check the tab's message
 * when the network is off, the feed cannot be reached, or the feed has nothing for the chosen
 * fuel. Before each launch, setUp routes HTTP through the feed server and turns off the first-run
 * guide; tearDown closes the launched Home.
 */
package com.jaltemex.melbournefuelprice.app.fueldatalist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.TestHost;
import com.jaltemex.melbournefuelprice.app.home.HomeActivity;
import com.jaltemex.melbournefuelprice.app.settings.Preferences;
import com.jaltemex.melbournefuelprice.sqlite.LocalSQLiteOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class FuelDataListFragmentTest {

    @After
    public void tearDown() {
        TestHost.closeHome();
    }

    @Before
    public void setUp() throws Exception {
        TestHost.useFeed();
        // Without this the first run opens the drawer as a guide over the content, as
        // HomeActivityTest shows.
        Preferences.disableGuide(TestHost.app());
    }

    private static String tabMessage(HomeActivity activity) {
        View pager = activity.findViewById(R.id.pager);
        // The message is read from the pager's shown page, not from Find Now's own load view.
        return ((TextView) Device.onScreen(pager, R.id.message)).getText().toString();
    }

    @Test
    public void tabListsTheSuburbsPricesAndCardMenuActs() throws Exception {
        HomeActivity activity = TestHost.launchHome().get();
        Device.awaitLoads(activity, TestHost.RICHMOND);
        ListView list = (ListView) Device.onScreen(activity.findViewById(R.id.pager), R.id.fuel_data_card_list);

        // There are five cards, one for each Richmond station the feed server returns.
        assertEquals(5, list.getAdapter().getCount());
        View card = list.getChildAt(0);
        assertEquals("179.9", ((TextView) card.findViewById(R.id.price)).getText().toString());
        assertEquals("120 Bridge Rd", ((TextView) card.findViewById(R.id.address)).getText().toString());
        assertEquals("Richmond, VIC 3121", ((TextView) card.findViewById(R.id.suburb)).getText().toString());
        // Here the first card is 179.9 and the second 183.9; FuelDataActivityTest relies on that
        // second card being the Caltex.
        assertEquals("183.9", ((TextView) list.getChildAt(1).findViewById(R.id.price)).getText().toString());

        TestHost.pick(card, R.id.menu_navigate);
        // Navigation uses geo:0,0 with the address, suburb and postcode as the encoded query. It
        // carries no coordinates, unlike the marker URI on the station pages.
        assertEquals("geo:0,0?q=120%20Bridge%20Rd%2C%20Richmond%20VIC%203121",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        TestHost.installShareSheet();
        TestHost.pick(card, R.id.menu_share);
        // startsWith leaves the closing credit unchecked; the full text is checked in
        // FuelDataActivityTest.
        assertTrue(TestHost.sharedText(shadowOf(activity).getNextStartedActivity()).startsWith(
                "Unleaded price is 179.9 now at United Bridge Road, 120 Bridge Rd, Richmond, VIC 3121"));

        TestHost.pick(card, R.id.menu_add);
        // Site id 1004 is the United on Bridge Rd, the first card.
        assertEquals("1004", new LocalSQLiteOpenHelper(activity).getFuelStations().get(0).getSiteId());
    }

    @Test
    public void noNetworkShowsTheNetworkMessage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) TestHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection from the start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity activity = TestHost.launchHome().get();
        Device.awaitLoads(activity, TestHost.RICHMOND);
        assertEquals("No network connection", tabMessage(activity));
    }

    @Test
    public void unreachableFeedShowsTheFeedMessage() throws Exception {
        // Port 1 overrides the port that useFeed set in setUp, so the request fails even though a
        // network is reported. That gives the feed message instead of the network message.
        System.setProperty("http.proxyPort", "1");
        HomeActivity activity = TestHost.launchHome().get();
        Device.awaitLoads(activity, TestHost.RICHMOND);
        assertEquals("Fuel prices could not be loaded", tabMessage(activity));
    }

    @Test
    public void feedWithNonZeroResultCodeShowsTheContentMessage() throws Exception {
        // Only premium diesel is chosen, for a place whose stations sell none.
        PreferenceManager.getDefaultSharedPreferences(TestHost.app()).edit()
                .putStringSet("fuel_types", Collections.singleton("premium_diesel")).commit();
        HomeActivity activity = TestHost.launchHome().get();
        // Carlton's stations sell no premium diesel.
        Device.awaitLoads(activity, -37.8000, 144.9670);
        assertEquals("No fuel prices for this area", tabMessage(activity));
    }
}
