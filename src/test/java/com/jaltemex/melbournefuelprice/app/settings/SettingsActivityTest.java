/*
 * Opens settings from the home drawer while a home screen with loaded results is live. It checks
 * the fuel type picker's summary for several choices and that an empty choice reaches the home
 * screen. It also checks the intents started by the licence, terms and privacy entries, and the
 * version entry. Before that, it reads the crash-reporting and analytics log tags to confirm both
 * started during home launch.
 */
package com.jaltemex.melbournefuelprice.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.TestHost;
import com.jaltemex.melbournefuelprice.app.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void tearDown() {
        TestHost.closeHome();
    }

    /**
     * Mimics a user pick: the change listener runs first, and the values are stored only when it
     * returns true.
     */
    private static void choose(MultiSelectListPreference preference, Set<String> values) {
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, values)) {
            preference.setValues(values);
        }
    }

    @Test
    public void fuelTypesSummaryLinksAndVersion() throws Exception {
        TestHost.useFeed();
        // The feed and the guide flag are set before launch, then home's loads for RICHMOND are
        // awaited.
        Preferences.disableGuide(TestHost.app());
        HomeActivity home = TestHost.launchHome().get();
        Device.awaitLoads(home, TestHost.RICHMOND);
        // Crash reporting started through its stand-in; the screen view went through analytics' dry run.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").size() > 0);
        boolean screenView = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            // Matches a dry-run hit that carries the Find Now screen name. |= keeps the flag once
            // any line matches.
            screenView |= item.msg.contains("Would have sent hit") && item.msg.contains("cd=Find Now");
        }
        assertTrue(screenView);

        ((android.widget.ListView) home.findViewById(R.id.cute_drawer_list)).performItemClick(null, 4, 4);
        Intent opened = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        // Settings uses the platform fragment manager, and its first fragment holds the preference
        // screen.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        MultiSelectListPreference fuelTypes = (MultiSelectListPreference) fragment.findPreference("fuel_types");

        // The defaults are unleaded and diesel, so with more than one value the summary reads
        // "Multiple".
        assertEquals(new HashSet<>(Arrays.asList("unleaded", "diesel")), fuelTypes.getValues());
        assertEquals("Multiple", fuelTypes.getSummary());
        // A single value shows its label, every value from the array shows "All", and an empty set
        // shows "None".
        choose(fuelTypes, Collections.singleton("lpg"));
        assertEquals("LPG", fuelTypes.getSummary());
        choose(fuelTypes, new HashSet<>(Arrays.asList(settings.getResources().getStringArray(R.array.fuel_type_values))));
        assertEquals("All", fuelTypes.getSummary());

        // A live Find Now hears the change.
        choose(fuelTypes, Collections.<String>emptySet());
        assertEquals("None", fuelTypes.getSummary());
        // After the empty choice, home reloads and shows the no-fuel-type message.
        Device.awaitLoads(home);
        assertEquals("No fuel type selected", ((TextView) home.findViewById(R.id.message)).getText().toString());

        Preference licences = fragment.findPreference("open_source_licenses");
        // The licences entry starts BrowserActivity with an asset URL. That activity loads the URL
        // into the WebView that is the first child of its content view.
        licences.getOnPreferenceClickListener().onPreferenceClick(licences);
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("file:///android_asset/licenses.html", browser.getDataString());
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/licenses.html", shadowOf(web).getLastLoadedUrl());
        // Each word maps to its preference key. Clicking the entry starts ACTION_VIEW on a URL
        // that ends in that word.
        for (String site : new String[]{"terms", "privacy"}) {
            Preference link = fragment.findPreference(site.equals("terms") ? "terms_of_service" : "privacy_policy");
            link.getOnPreferenceClickListener().onPreferenceClick(link);
            Intent view = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://www.jaltemex.com/" + site, view.getDataString());
        }

        Preference version = fragment.findPreference("version");
        assertEquals("Fuel Price", version.getTitle());
        assertEquals("Release 1.0 (1)", version.getSummary());
    }
}
