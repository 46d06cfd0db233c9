/*
 * Drives the saved-stations screen of the home activity under Robolectric. Each test turns the
 * first-run guide off, launches home and opens the screen from the drawer. It then waits for loads
 * before checking the view. One test checks the empty message. The other seeds the local database
 * and checks card text, the intents started by tapping a card or picking its menu items, and the
 * contextual action mode that discards a selection. tearDown closes home after every test.
 */
package com.jaltemex.melbournefuelprice.app.home.mystations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.TestHost;
import com.jaltemex.melbournefuelprice.app.fuelstation.FuelStationActivity;
import com.jaltemex.melbournefuelprice.app.home.HomeActivity;
import com.jaltemex.melbournefuelprice.app.settings.Preferences;
import com.jaltemex.melbournefuelprice.model.FuelStation;
import com.jaltemex.melbournefuelprice.sqlite.LocalSQLiteOpenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class MyStationsFragmentTest {

    @After
    public void tearDown() {
        TestHost.closeHome();
    }

    @Test
    public void noSavedStationShowsTheMessage() throws Exception {
        // Set before launching so home starts with the guide already off.
        Preferences.disableGuide(TestHost.app());
        HomeActivity activity = TestHost.launchHome().get();
        ((ListView) activity.findViewById(R.id.cute_drawer_list)).performItemClick(null, 2, 2);
        // Waits for the screen's loads so the visibility reflects the loaded, empty result and not
        // the initial layout.
        Device.awaitLoads(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.station_list).getVisibility());
    }

    @Test
    public void savedStationsOpenSelectAndDiscard() throws Exception {
        LocalSQLiteOpenHelper database = new LocalSQLiteOpenHelper(TestHost.app());
        // Site 1202 is added twice, yet the size check after three adds is 2. A second add of the
        // same site id therefore creates no second row.
        database.addStation(TestHost.station("1202", "BP St Kilda", "BP", "72 Barkly St", "St Kilda", "3182"));
        database.addStation(TestHost.station("1202", "BP St Kilda", "BP", "72 Barkly St", "St Kilda", "3182"));
        // Shares the address with 1202 but has its own id and name, so it stays as a separate row.
        database.addStation(TestHost.station("1101", "BP Carlton", "BP", "72 Barkly St", "St Kilda", "3182"));
        assertEquals(2, database.getFuelStations().size());
        Preferences.disableGuide(TestHost.app());
        HomeActivity activity = TestHost.launchHome().get();
        ListView drawer = (ListView) activity.findViewById(R.id.cute_drawer_list);
        drawer.performItemClick(null, 2, 2);
        Device.awaitLoads(activity);

        ListView list = (ListView) activity.findViewById(R.id.station_list);
        // The first laid-out card holds site 1202, as the name check shows.
        View card = list.getChildAt(0);
        assertEquals("BP St Kilda", ((TextView) card.findViewById(R.id.name)).getText().toString());
        // The suburb line is built from suburb, the state "VIC" and the postcode.
        assertEquals("St Kilda, VIC 3182", ((TextView) card.findViewById(R.id.suburb)).getText().toString());

        // Tapping the card root starts FuelStationActivity with the station parcelled under
        // EXTRA_FUEL_STATION.
        card.findViewById(R.id.root_view).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FuelStationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1202", ((FuelStation) opened.getParcelableExtra(FuelStationActivity.EXTRA_FUEL_STATION)).getSiteId());

        // Navigate starts a geo URI centred on 0,0. Its query is address, suburb, state and
        // postcode, URL-encoded.
        TestHost.pick(card, R.id.menu_navigate);
        assertEquals("geo:0,0?q=72%20Barkly%20St%2C%20St%20Kilda%20VIC%203182",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        TestHost.installShareSheet();
        // The shared text joins name, address, suburb, state and postcode, then appends the app
        // credit.
        TestHost.pick(card, R.id.menu_share);
        assertEquals("BP St Kilda, 72 Barkly St, St Kilda, VIC 3182 (powered by Fuel Price)",
                TestHost.sharedText(shadowOf(activity).getNextStartedActivity()));

        // A long click selects the card, shows its highlight layer and starts an action mode.
        card.findViewById(R.id.root_view).performLongClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.highlight_layer).getVisibility());
        MyStationsFragment fragment = (MyStationsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // mActionMode is private, so reflection reads it. Its title is the selection count, here
        // "1".
        Field field = MyStationsFragment.class.getDeclaredField("mActionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(fragment);
        assertEquals("1", mode.getTitle());
        // Discarding through the mode's menu removes only the selected 1202 row and toasts the
        // count. It also sets mActionMode back to null, which the last assertion checks.
        mode.getMenu().performIdentifierAction(R.id.action_discard, 0);

        assertEquals("1 station removed", ShadowToast.getTextOfLatestToast());
        assertEquals("1101", database.getFuelStations().get(0).getSiteId());
        assertEquals(1, database.getFuelStations().size());
        assertNull(field.get(fragment));
    }
}
