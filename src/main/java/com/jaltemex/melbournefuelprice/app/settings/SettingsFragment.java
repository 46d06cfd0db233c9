/*
 * Builds the preference screen from the settings XML and wires up its entries: a multi-select
 * fuel-type list, three links that open web pages, and a version entry. Fuel-type summaries and
 * value-to-FuelType conversion both go through Preferences. When the selection changes, the new
 * values become a sorted FuelType array that is compared with the stored selection, and listeners
 * registered with Preferences are notified only if the two differ.
 */
package com.jaltemex.melbournefuelprice.app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.model.FuelType;
import com.jaltemex.melbournefuelprice.util.ContentUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        setupGeneralPreferences();

        setupAboutPreferences();
    }

    private void setupGeneralPreferences() {
        setupFuelTypePreference();
    }

    private void setupAboutPreferences() {
        setupOpenSourcePreference();
        setupTermsOfServicePreference();
        setupPrivacyPolicyPreference();
        setupAboutAppPreference();
    }

    private void setupFuelTypePreference() {
        // The cast requires the XML to declare this key as a MultiSelectListPreference; the
        // summary is filled from the saved values before any change arrives.
        final MultiSelectListPreference preference = (MultiSelectListPreference) findPreference(getString(R.string.fuel_type_preference_key));
        setFuelTypePreferenceSummary(preference, preference.getValues());
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // This listener runs before the new set is saved, so the summary is updated from
                // newValue rather than from preference.getValues().
                setFuelTypePreferenceSummary((MultiSelectListPreference) preference, (Set<String>) newValue);


                Set<String> fuelTypeValues = (Set<String>) newValue;
                Set<FuelType> fuelTypeSet = new HashSet<>();
                for (String fuelTypeValue : fuelTypeValues) {
                    // valueToFuelType finds the type by the value's position in the
                    // fuel_type_values array.
                    FuelType fuelType = Preferences.valueToFuelType(preference.getContext(), fuelTypeValue);
                    fuelTypeSet.add(fuelType);
                }

                FuelType[] newFuelTypes = fuelTypeSet.toArray(new FuelType[fuelTypeSet.size()]);
                // Sorting matters because getFuelTypes also returns a sorted array, so a selection
                // of Diesel and Unleaded compares equal whatever order the set iterates in.
                Arrays.sort(newFuelTypes);
                // getFuelTypes still reads the old saved set at this point, so this compares the
                // new selection against the previous one.
                if (!Arrays.equals(newFuelTypes, Preferences.getFuelTypes(SettingsFragment.this.getActivity()))) {
                    Preferences.notifyFuelTypesChanged(newFuelTypes);
                }
                // Returning true lets the preference persist newValue.
                return true;
            }
        });
    }

    private void setupOpenSourcePreference() {
        Preference openSourcePreference = findPreference(getString(R.string.open_source_licenses_preference_key));
        openSourcePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getResources().getString(R.string.open_source_licenses_url)));
                // setClass sends this VIEW intent to the in-app BrowserActivity, whereas the terms
                // and privacy links let the system pick a handler for the URL.
                intent.setClass(getActivity(), BrowserActivity.class);
                startActivity(intent);
                return true;
            }
        });
    }

    private void setupTermsOfServicePreference() {
        Preference termsOfServicePreference = findPreference(getString(R.string.terms_of_service_preference_key));
        termsOfServicePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getResources().getString(R.string.terms_of_service_url)));
                startActivity(intent);
                return true;
            }
        });
    }

    private void setupPrivacyPolicyPreference() {
        Preference privacyPolicyPreference = findPreference(getString(R.string.privacy_policy_preference_key));
        privacyPolicyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getResources().getString(R.string.privacy_policy_url)));
                startActivity(intent);
                return true;
            }
        });
    }

    private void setupAboutAppPreference() {
        final Preference preference = findPreference(getResources().getString(R.string.version_preference_key));
        preference.setTitle(R.string.app_name);
        // The entry is informational only: its title is the app name and its summary is the
        // version text, with no click handler.
        preference.setSummary(ContentUtils.getApplicationVersion(getActivity()));
    }

    /**
     * The summary is chosen as follows: an empty or null set gives "none", exactly one value gives
     * that type's display name, a count equal to all entry values gives "all", and anything else
     * gives "multiple". For example, 3 of 7 entries selected gives "multiple". The single-value
     * case is checked first, so a list with only one entry shows the type name, not "all".
     */
    private void setFuelTypePreferenceSummary(final MultiSelectListPreference preference, final Set<String> newValue) {
        if (newValue == null || newValue.size() == 0) {
            preference.setSummary(R.string.fuel_type_none);
        } else {
            int allFuelTypeValueSize = preference.getEntryValues().length;
            String[] fuelTypeValueArray = newValue.toArray(new String[newValue.size()]);
            if (fuelTypeValueArray.length == 1) {
                Context context = preference.getContext();
                FuelType fuelType = Preferences.valueToFuelType(context, fuelTypeValueArray[0]);
                preference.setSummary(fuelType.getTypeDisplayName(context));
            } else if (fuelTypeValueArray.length == allFuelTypeValueSize) {
                preference.setSummary(R.string.fuel_type_all);
            } else {
                preference.setSummary(R.string.fuel_type_multiple);
            }
        }
    }

}
