/*
 * Robolectric tests of the outcome FindNowFragment shows for a given fix. Cases: one tab per
 * chosen fuel type in Richmond, a message outside Victoria, no address found, location services
 * off, no fuel type chosen, and saving the suburb. loadMessage returns the load view's message
 * only while that view is visible, otherwise null. tabs joins the pager's page titles with commas,
 * or gives "" when the pager has no adapter. setUp routes HTTP through the feed server and turns
 * off the guide.
 */
package com.jaltemex.melbournefuelprice.app.home.findnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.TestHost;
import com.jaltemex.melbournefuelprice.app.home.HomeActivity;
import com.jaltemex.melbournefuelprice.app.settings.Preferences;
import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.sqlite.LocalSQLiteOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class FindNowFragmentTest {

    @After
    public void tearDown() {
        TestHost.closeHome();
    }

    @Before
    public void setUp() throws Exception {
        TestHost.useFeed();
        Preferences.disableGuide(TestHost.app());
    }

    private static String loadMessage(HomeActivity activity) {
        View loadView = activity.findViewById(R.id.load_view);
        // null means no message is showing, which differs from a shown but empty message.
        return loadView.getVisibility() == View.VISIBLE
                ? ((TextView) loadView.findViewById(R.id.message)).getText().toString() : null;
    }

    private static String tabs(HomeActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // No adapter means no tabs were ever built, as in the error cases.
        if (pager.getAdapter() == null) {
            return "";
        }
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.append(i == 0 ? "" : ",").append(pager.getAdapter().getPageTitle(i));
        }
        return titles.toString();
    }

    @Test
    public void fixInMelbourneShowsOneTabPerSelectedFuelType() throws Exception {
        HomeActivity activity = TestHost.launchHome().get();
        Device.awaitLoads(activity, TestHost.RICHMOND);

        assertNull(loadMessage(activity));
        // No fuel_types preference is set in this test, so Unleaded and Diesel come from the
        // default choice.
        assertEquals("Unleaded,Diesel", tabs(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void placeOutsideVictoriaThenRefreshInRichmond() throws Exception {
        HomeActivity activity = TestHost.launchHome().get();
        // A fix outside Victoria stops before any tabs are made.
        Device.awaitLoads(activity, -33.8688, 151.2093);
        assertEquals("Your location is not in Victoria", loadMessage(activity));
        assertEquals("", tabs(activity));

        // Refresh loads again with a new fix. The same activity then shows Richmond's tabs, so the
        // earlier message does not block a later load.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        Device.awaitLoads(activity, TestHost.RICHMOND);
        assertEquals("Unleaded,Diesel", tabs(activity));
    }

    @Test
    public void fixWithNoPlaceNearIsAddressNotFound() throws Exception {
        HomeActivity activity = TestHost.launchHome().get();
        // A fix where no address is found gives the address message rather than the Victoria one.
        Device.awaitLoads(activity, -20.0, 130.0);
        assertEquals("Your address could not be found", loadMessage(activity));
    }

    @Test
    public void noLocationProvider() throws Exception {
        LocationManager locationManager = (LocationManager) TestHost.app().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off before launch, so the fragment finds none enabled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeActivity activity = TestHost.launchHome().get();
        Device.awaitLoads(activity, TestHost.RICHMOND);
        assertEquals("Location services are turned off", loadMessage(activity));
    }

    @Test
    public void noFuelTypeSelected() throws Exception {
        // An empty set is an explicit choice of nothing, unlike an unset preference, which gives
        // the default types.
        PreferenceManager.getDefaultSharedPreferences(TestHost.app()).edit()
                .putStringSet("fuel_types", Collections.<String>emptySet()).commit();
        HomeActivity activity = TestHost.launchHome().get();
        Device.awaitLoads(activity, TestHost.RICHMOND);
        assertEquals("No fuel type selected", loadMessage(activity));
        assertEquals("", tabs(activity));
    }

    @Test
    public void addSavesTheSuburbUpperCased() throws Exception {
        HomeActivity activity = TestHost.launchHome().get();
        Device.awaitLoads(activity, TestHost.RICHMOND);

        shadowOf(activity).clickMenuItem(R.id.action_add);

        // The suburb is saved in upper case with postcode 3121. The list equality goes through
        // FuelLocation.equals, so the next line checks the name on its own.
        assertEquals(Collections.singletonList(new FuelLocation("RICHMOND", "3121")),
                new LocalSQLiteOpenHelper(activity).getAllLocations());
        assertEquals("RICHMOND", new LocalSQLiteOpenHelper(activity).getAllLocations().get(0).getName());
        assertEquals("Added to My Locations", ShadowToast.getTextOfLatestToast());
    }
}
