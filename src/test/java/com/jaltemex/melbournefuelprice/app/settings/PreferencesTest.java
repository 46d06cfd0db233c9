/*
 * Checks how Preferences maps the stored fuel_types string set to FuelType values, and how it
 * tracks whether the first-run guide is still needed.
 */
package com.jaltemex.melbournefuelprice.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.jaltemex.melbournefuelprice.TestHost;
import com.jaltemex.melbournefuelprice.model.FuelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void storedValuesMapByArrayIndexSortedAndUnknownOnesDrop() {
        // With nothing stored, the default gives Unleaded then Diesel.
        assertEquals("[Unleaded, Diesel]", Arrays.toString(Preferences.getFuelTypes(TestHost.app())));
        // The stored set is unordered and includes a value no fuel type has. The result follows
        // the values array order rather than the input order, and drops the unknown value, so
        // three of the four map.
        PreferenceManager.getDefaultSharedPreferences(TestHost.app()).edit().putStringSet("fuel_types",
                new HashSet<>(Arrays.asList("e10", "lpg", "premium_unleaded_95", "bogus"))).commit();
        assertEquals("[PremiumUnleaded95, LPG, E10]", Arrays.toString(Preferences.getFuelTypes(TestHost.app())));
        assertEquals(7, Preferences.getAllFuelTypes(TestHost.app()).length);
        assertEquals(FuelType.PremiumDiesel, Preferences.valueToFuelType(TestHost.app(), "premium_diesel"));
        // An unknown value returns null instead of throwing.
        assertNull(Preferences.valueToFuelType(TestHost.app(), "bogus"));
    }

    @Test
    public void guideIsNeededUntilDisabled() {
        // A fresh install needs the guide until disableGuide records otherwise.
        assertTrue(Preferences.isGuideNeeded(TestHost.app()));
        Preferences.disableGuide(TestHost.app());
        assertFalse(Preferences.isGuideNeeded(TestHost.app()));
    }
}
