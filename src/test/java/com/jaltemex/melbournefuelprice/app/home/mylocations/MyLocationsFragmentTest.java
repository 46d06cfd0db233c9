/*
 * Robolectric test of MyLocationsFragment over saved locations. It checks which rows are listed
 * and in what order, and that a tap on a row starts a search by postcode or by suburb. It also
 * checks that a long press starts an action mode whose discard removes the chosen row. The action
 * mode is read from the private mActionMode field by reflection.
 */
package com.jaltemex.melbournefuelprice.app.home.mylocations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.TestHost;
import com.jaltemex.melbournefuelprice.app.home.HomeActivity;
import com.jaltemex.melbournefuelprice.app.settings.Preferences;
import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.sqlite.LocalSQLiteOpenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class MyLocationsFragmentTest {

    @After
    public void tearDown() {
        TestHost.closeHome();
    }

    @Test
    public void savedSuburbsNewestFirstOpenSelectAndDiscard() throws Exception {
        LocalSQLiteOpenHelper database = new LocalSQLiteOpenHelper(TestHost.app());
        // Three adds: CARLTON 3053, a blank name with 3999, then carlton 3053 in lower case. Only
        // two rows are listed, and one discard later leaves one location, so the database keeps
        // the two Carlton adds as one.
        database.addLocation(new FuelLocation("CARLTON", "3053"));
        database.addLocation(new FuelLocation("", "3999"));
        database.addLocation(new FuelLocation("carlton", "3053"));
        Preferences.disableGuide(TestHost.app());
        HomeActivity activity = TestHost.launchHome().get();
        ((ListView) activity.findViewById(R.id.cute_drawer_list)).performItemClick(null, 1, 1);
        Device.awaitLoads(activity);

        ListView list = (ListView) activity.findViewById(R.id.location_list);
        assertEquals(2, list.getAdapter().getCount());
        // The postcode-only row and the named row use different view types, 0 and 2.
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(2, list.getAdapter().getItemViewType(1));
        View newest = list.getChildAt(0);
        // Newest first: 3999 was added after the first Carlton, and the merged Carlton row stays
        // below it.
        assertEquals("3999", ((TextView) newest.findViewById(R.id.postcode)).getText().toString());

        newest.performClick();
        Intent byPostcode = shadowOf(activity).getNextStartedActivity();
        // The row with a blank name searches by postcode as ACTION_SEARCH with QUERY. The named
        // row uses ACTION_VIEW with the postcode as data and the suburb as EXTRA_DATA_KEY, the
        // same form the suggestion provider gives.
        assertEquals(Intent.ACTION_SEARCH, byPostcode.getAction());
        assertEquals("3999", byPostcode.getStringExtra(SearchManager.QUERY));
        list.getChildAt(1).performClick();
        Intent bySuburb = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bySuburb.getAction());
        // The name stays CARLTON as first saved, not the later lower-case carlton.
        assertEquals("CARLTON", bySuburb.getStringExtra(SearchManager.EXTRA_DATA_KEY));
        assertEquals("3053", bySuburb.getData().toString());

        list.getChildAt(1).performLongClick();
        // The long press highlights the row and starts the action mode, whose title is the number
        // of selected rows.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.highlight_layer).getVisibility());
        Field field = MyLocationsFragment.class.getDeclaredField("mActionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals("1", mode.getTitle());
        mode.getMenu().performIdentifierAction(R.id.action_discard, 0);

        assertEquals("1 location removed", ShadowToast.getTextOfLatestToast());
        // Only the blank-named 3999 remains after Carlton is discarded.
        assertEquals("[3999]", "[" + database.getAllLocations().get(0).getPostcode() + "]");
        assertEquals(1, database.getAllLocations().size());
    }
}
