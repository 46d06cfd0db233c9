package com.jaltemex.melbournefuelprice.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.model.FuelType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers for the guide flag and the selected fuel types, both kept in the app's default
 * preference file, plus a process-wide registry of fuel type listeners.
 */
public class Preferences {

    /**
     * The stored key string differs from the constant's name. Changing it would orphan flags
     * already saved on devices, and the guide would show again because the default is true.
     */
    private static final String KEY_IS_GUIDE_NEEDED = "isDrawerOpenNeeded";

    /**
     * These indices are positions in R.array.fuel_type_values. Reordering that array changes which
     * FuelType each stored value maps to.
     */
    private static final int FUEL_TYPE_UNLEADED_INDEX = 0;
    private static final int FUEL_TYPE_PREMIUM_UNLEADED_95_INDEX = 1;
    private static final int FUEL_TYPE_PREMIUM_UNLEADED_98_INDEX = 2;
    private static final int FUEL_TYPE_DIESEL_INDEX = 3;
    private static final int FUEL_TYPE_PREMIUM_DIESEL_INDEX = 4;
    private static final int FUEL_TYPE_LPG_INDEX = 5;
    private static final int FUEL_TYPE_E10_INDEX = 6;

    /**
     * Static and shared by every caller, so a listener stays referenced until it is removed.
     * Registering the same listener twice keeps one entry.
     */
    private static final Set<OnFuelTypeChangeListener> mListenerSet = new HashSet<>();

    private Preferences() {
    }

    public static boolean isGuideNeeded(Context context) {
        // "<package>_preferences" is the file that the default SharedPreferences use, so values
        // written by the settings screen are read here.
        String fileName = context.getPackageName() + "_preferences";
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Defaults to true, so the guide is needed on first run until disableGuide is called.
        return preferences.getBoolean(KEY_IS_GUIDE_NEEDED, true);
    }

    public static void disableGuide(Context context) {
        String fileName = context.getPackageName() + "_preferences";
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // apply() updates the in-memory value at once and writes to disk asynchronously.
        preferences.edit().putBoolean(KEY_IS_GUIDE_NEEDED, false).apply();
    }

    /**
     * Get all the selected FuelType set.
     */
    public static FuelType[] getFuelTypes(final Context context) {
        String fileName = context.getPackageName() + "_preferences";
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        // Get all the fuel type value set.
        String[] allFuelTypeValueSet = context.getResources().getStringArray(R.array.fuel_type_values);

        // Get the default fuel type value set.
        Set<String> defaultFuelTypeValueSet = new HashSet<>();
        Collections.addAll(defaultFuelTypeValueSet, context.getResources().getStringArray(R.array.fuel_type_default_values));

        // Get the user saved fuel type value set.
        Set<String> savedFuelTypeValueSet = preferences.getStringSet(context.getString(R.string.fuel_type_preference_key), defaultFuelTypeValueSet);

        Set<FuelType> fuelTypeSet = new HashSet<>();

        // Extract the enabled fuel types from the saved fuel type value set.
        if (savedFuelTypeValueSet != null) {
            // Saved values not found in fuel_type_values add nothing. Repeated matches collapse
            // because the result is a set.
            for (String value : savedFuelTypeValueSet) {
                for (int index = 0; index < allFuelTypeValueSet.length; index++) {
                    if (value.equals(allFuelTypeValueSet[index])) {
                        fuelTypeSet.add(getFuelTypeFromIndex(index));
                    }
                }
            }
        }

        FuelType[] fuelTypeArray = fuelTypeSet.toArray(new FuelType[fuelTypeSet.size()]);
        // Sorted so results can be compared with Arrays.equals regardless of HashSet iteration
        // order.
        Arrays.sort(fuelTypeArray);
        return fuelTypeArray;
    }

    /**
     * Get all the available FuelType set.
     */
    public static FuelType[] getAllFuelTypes(final Context context) {
        String[] allFuelTypeValueSet = context.getResources().getStringArray(R.array.fuel_type_values);
        Set<FuelType> fuelTypeSet = new HashSet<>();

        if (allFuelTypeValueSet != null) {
            for (int index = 0; index < allFuelTypeValueSet.length; index++) {
                // One FuelType per array position, whatever the value strings are.
                fuelTypeSet.add(getFuelTypeFromIndex(index));
            }
        }

        FuelType[] fuelTypeArray = fuelTypeSet.toArray(new FuelType[fuelTypeSet.size()]);
        Arrays.sort(fuelTypeArray);
        return fuelTypeArray;
    }

    /**
     * Convert the fuel type preference value string into FuelType object.
     *
     * @param value   The preference value string corresponding to a fuel type.
     */
    public static FuelType valueToFuelType(final Context context, final String value) {
        String[] allFuelTypeValueSet = context.getResources().getStringArray(R.array.fuel_type_values);
        int index;
        // value must be non-null. If it matches no entry, index ends at the array length, for
        // example 7 for a 7-entry array, which maps to null.
        for (index = 0; index < allFuelTypeValueSet.length; index++) {
            if (value.equals(allFuelTypeValueSet[index])) {
                break;
            }
        }
        return getFuelTypeFromIndex(index);
    }

    /**
     * Register an {@code OnFuelTypeChangeListener}.
     *
     * @param listener An OnFuelTypeChangeListener to be registered.
     */
    public static void registerOnFuelTypeChangeListener(OnFuelTypeChangeListener listener) {
        mListenerSet.add(listener);
    }

    /**
     * Unregister an {@code OnFuelTypeChangeListener}.
     *
     * @param listener A registered OnFuelTypeChangeListener to be removed.
     */
    public static void removeOnFuelTypeChangeListener(OnFuelTypeChangeListener listener) {
        mListenerSet.remove(listener);
    }

    /**
     * Notify the FuelTypes has been changed to OnFuelTypeChangeListeners.
     */
    static void notifyFuelTypesChanged(FuelType[] fuelTypes) {
        // The array is sorted in place, so the caller's array is reordered. Every listener
        // receives the same array instance. With no listeners, nothing is sorted.
        for (OnFuelTypeChangeListener listener : mListenerSet) {
            if (fuelTypes != null) {
                Arrays.sort(fuelTypes);
            }
            listener.onFuelTypeChange(fuelTypes);
        }
    }

    /**
     * Convert the fuel type index in the value set into FuelType object.
     */
    private static FuelType getFuelTypeFromIndex(int index) {
        // Any index outside 0 to 6 returns null.
        FuelType fuelType = null;
        switch (index) {
            case FUEL_TYPE_UNLEADED_INDEX:  // 0: Unleaded
                fuelType = FuelType.Unleaded;
                break;
            case FUEL_TYPE_PREMIUM_UNLEADED_95_INDEX:   // 1: Premium 95
                fuelType = FuelType.PremiumUnleaded95;
                break;
            case FUEL_TYPE_PREMIUM_UNLEADED_98_INDEX:   // 2: Premium 98
                fuelType = FuelType.PremiumUnleaded98;
                break;
            case FUEL_TYPE_DIESEL_INDEX:    // 3: Diesel
                fuelType = FuelType.Diesel;
                break;
            case FUEL_TYPE_PREMIUM_DIESEL_INDEX:    // 4: Premium Diesel
                fuelType = FuelType.PremiumDiesel;
                break;
            case FUEL_TYPE_LPG_INDEX:   // 5: LPG
                fuelType = FuelType.LPG;
                break;
            case FUEL_TYPE_E10_INDEX:   // 6: E10
                fuelType = FuelType.E10;
                break;
        }
        return fuelType;
    }

    /**
     * A listener to be called when the selected fuel types preference in {@link android.content.SharedPreferences} has been changed.
     */
    public interface OnFuelTypeChangeListener {

        /**
         * Called when the selected fuel types in {@link android.content.SharedPreferences} has been changed.
         */
        void onFuelTypeChange(FuelType[] fuelTypes);
    }

}
