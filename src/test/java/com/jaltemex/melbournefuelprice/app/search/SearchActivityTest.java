/*
 * Exercises search under Robolectric, with TestHost.useFeed called before each test. A search
 * intent sent to home is forwarded to SearchActivity. The query resolves to a suburb or a
 * postcode, and results appear as a pager of card lists. The add action saves a FuelLocation to
 * the local database. The tests also query the localities suggestion provider directly and cover
 * the case with no fuel type selected. search() sets the activity up and waits for its loads
 * before any assertion; firstCardSuburb then reads from the pager's current page.
 */
package com.jaltemex.melbournefuelprice.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.TestHost;
import com.jaltemex.melbournefuelprice.app.home.HomeActivity;
import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.sqlite.LocalSQLiteOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void tearDown() {
        TestHost.closeHome();
    }

    @Before
    public void setUp() throws Exception {
        TestHost.useFeed();
    }

    private static SearchActivity search(Intent intent) throws InterruptedException {
        // The component is forced to SearchActivity so a forwarded or hand-built intent opens it
        // directly. setup() runs create through resume, then the loads are awaited so the pager
        // holds results.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                intent.setClass(TestHost.app(), SearchActivity.class)).setup().get();
        Device.awaitLoads(activity);
        return activity;
    }

    private static String firstCardSuburb(SearchActivity activity) {
        // Returns the suburb text of the first child in the current page's list. If the page has
        // no rows, getChildAt(0) is null and this throws.
        ListView list = (ListView) Device.onScreen(activity.findViewById(R.id.pager), R.id.fuel_data_card_list);
        return ((TextView) list.getChildAt(0).findViewById(R.id.suburb)).getText().toString();
    }

    @Test
    public void queryDeliveredToHomeOpensTheSuburbsPrices() throws Exception {
        ActivityController<HomeActivity> controller = TestHost.launchHome();
        HomeActivity home = controller.get();
        // newIntent delivers ACTION_SEARCH to the running home. Home answers by starting
        // SearchActivity rather than showing results itself.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Carlton"));
        Intent forwarded = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), forwarded.getComponent().getClassName());

        // Reusing the forwarded intent carries the query extra over unchanged.
        SearchActivity activity = search(forwarded);
        assertEquals("Carlton", activity.getSupportActionBar().getTitle());
        // Under the default preferences this query gives two pages.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Carlton, VIC 3053", firstCardSuburb(activity));
    }

    @Test
    public void postcodesSearchByTheirLocalityOrElseByPostcode() throws Exception {
        // A postcode found in the locality table resolves to its suburb name, so the card reads
        // Richmond.
        SearchActivity known = search(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "3121"));
        assertEquals("Richmond, VIC 3121", firstCardSuburb(known));

        // An unknown postcode still searches by postcode. With no prices, the pager shows its
        // message page instead of cards.
        SearchActivity unknown = search(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "3999"));
        assertEquals("No fuel prices for this area", ((TextView) Device.onScreen(
                unknown.findViewById(R.id.pager), R.id.message)).getText().toString());
        shadowOf(unknown).clickMenuItem(R.id.action_add);
        // With no locality name found, the saved location has an empty name and the raw postcode.
        assertEquals(new FuelLocation("", "3999"), new LocalSQLiteOpenHelper(unknown).getAllLocations().get(0));
    }

    @Test
    public void suggestionsOpenByViewAndAddKeepsOneRow() throws Exception {
        // The URI is the provider authority, the standard suggest path segment, and then the typed
        // text.
        Uri suggest = Uri.parse("content://com.jaltemex.melbournefuelprice.localities/"
                + SearchManager.SUGGEST_URI_PATH_QUERY + "/carl");
        Cursor cursor = TestHost.app().getContentResolver().query(suggest, null, null, null, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) + " "
                    + cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        }
        // The prefix "carl" yields two rows. Each row's intent data column holds the postcode.
        assertEquals("[Carlton 3053, Carlton North 3054]", rows.toString());
        // A numeric prefix matches postcodes, giving four rows for "312". A prefix with no match
        // gives an empty cursor whose count is 0.
        assertEquals(4, TestHost.app().getContentResolver().query(Uri.parse(
                suggest.toString().replace("carl", "312")), null, null, null, null).getCount());
        assertEquals(0, TestHost.app().getContentResolver().query(Uri.parse(
                suggest.toString().replace("carl", "zz")), null, null, null, null).getCount());

        // Rewinds to the first row, then builds the VIEW intent a picked suggestion produces. Its
        // data comes from the intent-data column, and EXTRA_DATA_KEY comes from the extra-data
        // column.
        cursor.moveToFirst();
        Intent picked = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))))
                .putExtra(SearchManager.EXTRA_DATA_KEY,
                        cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)));
        SearchActivity activity = search(picked);
        assertEquals("Carlton", activity.getSupportActionBar().getTitle());
        assertEquals("Carlton, VIC 3053", firstCardSuburb(activity));

        shadowOf(activity).clickMenuItem(R.id.action_add);
        // The second add leaves the table unchanged, so a location is stored at most once.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        assertEquals(Collections.singletonList(new FuelLocation("Carlton", "3053")),
                new LocalSQLiteOpenHelper(activity).getAllLocations());
        assertEquals("Added to My Locations", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noFuelTypeShowsTheMessageAndNoTabs() throws Exception {
        // commit() writes synchronously, so the empty set is in place before the activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(TestHost.app()).edit()
                .putStringSet("fuel_types", Collections.<String>emptySet()).commit();
        // Built directly rather than through search(), so no loads are awaited. The message and
        // the hidden tabs are already in place after setup().
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Carlton")).setup();
        SearchActivity activity = controller.get();
        assertEquals("No fuel type selected",
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
        // With no fuel types, no adapter is set on the pager at all.
        assertNull(((ViewPager) activity.findViewById(R.id.pager)).getAdapter());

        // The banner was still requested, and it follows the screen to its end.
        boolean requested = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            // |= keeps the flag true once any log line matches.
            requested |= item.msg.equals("Starting ad request.");
        }
        assertTrue(requested);
        // Walks the lifecycle through pause, resume, pause, stop and destroy with no pager adapter
        // present. The test fails if any step throws.
        controller.pause().resume().pause().stop().destroy();
    }
}
