/*
 * Lists the fuel kinds the price API knows, each tied to a numeric API type ID and a localized
 * display string. The static block assigns the IDs once the constants exist. Three lookups map an
 * API ID to a constant, a name string to a constant, and a constant back to its resource string.
 * Both finders return null when nothing matches, so callers must check the result.
 */
package com.jaltemex.melbournefuelprice.model;

import android.content.Context;

import com.jaltemex.melbournefuelprice.R;

/**
 * Different types of fuel defined in the fuel price API
 */

public enum FuelType {
    Unleaded, PremiumUnleaded95, PremiumUnleaded98, Diesel, PremiumDiesel, LPG, E10;

    /**
     * These are the API's type IDs. The order of the constants does not follow them: Unleaded has
     * ordinal 0 but ID 2, so ordinal() cannot stand in for getTypeId().
     */
    private static final int TYPE_ID_UNLEADED = 2;

    private static final int TYPE_ID_PREMIUM_UNLEADED_95 = 5;

    private static final int TYPE_ID_PREMIUM_UNLEADED_98 = 7;

    private static final int TYPE_ID_DIESEL = 3;

    private static final int TYPE_ID_PREMIUM_DIESEL = 9;

    private static final int TYPE_ID_LPG = 4;

    private static final int TYPE_ID_E10 = 6;

    /**
     * @category Fuel type ID defined in the API
     */
    private int mTypeId;

    static {
        // Runs once while the enum class initializes, after all seven constants are created, so
        // the ID is set before outside code can reach any constant.
        Unleaded.mTypeId = TYPE_ID_UNLEADED;
        PremiumUnleaded95.mTypeId = TYPE_ID_PREMIUM_UNLEADED_95;
        PremiumUnleaded98.mTypeId = TYPE_ID_PREMIUM_UNLEADED_98;
        Diesel.mTypeId = TYPE_ID_DIESEL;
        PremiumDiesel.mTypeId = TYPE_ID_PREMIUM_DIESEL;
        LPG.mTypeId = TYPE_ID_LPG;
        E10.mTypeId = TYPE_ID_E10;
    }

    /**
     * Switches over the same IDs; for example, 7 gives PremiumUnleaded98, while 1, 8 or any other
     * unlisted value gives null.
     */
    public static FuelType findFuelTypeById(int fuelTypeId) {
        FuelType type = null;
        switch (fuelTypeId) {
        case TYPE_ID_UNLEADED:
            type = Unleaded;
            break;

        case TYPE_ID_PREMIUM_UNLEADED_95:
            type = PremiumUnleaded95;
            break;

        case TYPE_ID_PREMIUM_UNLEADED_98:
            type = PremiumUnleaded98;
            break;

        case TYPE_ID_DIESEL:
            type = Diesel;
            break;

        case TYPE_ID_PREMIUM_DIESEL:
            type = PremiumDiesel;
            break;

        case TYPE_ID_LPG:
            type = LPG;
            break;

        case TYPE_ID_E10:
            type = E10;
            break;
        }
        return type;
    }

    public static FuelType findFuelTypeByName(Context context, String fuelType) {
        FuelType type = null;
        if (context != null && fuelType != null) {
            // Both sides are lowercased, so "DIESEL" matches if the diesel resource reads
            // "Diesel". The first matching branch wins, and a null context or name returns null.
            if (fuelType.toLowerCase().equals(context.getString(R.string.fuel_type_unleaded).toLowerCase())) {
                type = FuelType.Unleaded;
            } else if (fuelType.toLowerCase().equals(context.getString(R.string.fuel_type_premium_unleaded_95).toLowerCase())) {
                type = FuelType.PremiumUnleaded95;
            } else if (fuelType.toLowerCase().equals(context.getString(R.string.fuel_type_premium_unleaded_98).toLowerCase())) {
                type = FuelType.PremiumUnleaded98;
            } else if (fuelType.toLowerCase().equals(context.getString(R.string.fuel_type_diesel).toLowerCase())) {
                type = FuelType.Diesel;
            } else if (fuelType.toLowerCase().equals(context.getString(R.string.fuel_type_premium_diesel).toLowerCase())) {
                type = FuelType.PremiumDiesel;
            } else if (fuelType.toLowerCase().equals(context.getString(R.string.fuel_type_lpg).toLowerCase())) {
                type = FuelType.LPG;
            } else if (fuelType.toLowerCase().equals(context.getString(R.string.fuel_type_e10).toLowerCase())) {
                type = FuelType.E10;
            }
        }
        return type;
    }

    /**
     * For example, 6 for E10; findFuelTypeById(getTypeId()) gives back the same constant for each
     * of the seven types.
     */
    public int getTypeId() {
        return mTypeId;
    }

    public String getTypeDisplayName(Context context) {
        String displayName = "";
        if (context != null) {
            // Switches on the stored ID rather than on the constant. An ID outside the seven gives
            // the unknown-type string, and a null context gives an empty string.
            switch (mTypeId) {
            case TYPE_ID_UNLEADED:
                displayName = context.getString(R.string.fuel_type_unleaded);
                break;

            case TYPE_ID_PREMIUM_UNLEADED_95:
                displayName = context.getString(R.string.fuel_type_premium_unleaded_95);
                break;

            case TYPE_ID_PREMIUM_UNLEADED_98:
                displayName = context.getString(R.string.fuel_type_premium_unleaded_98);
                break;

            case TYPE_ID_DIESEL:
                displayName = context.getString(R.string.fuel_type_diesel);
                break;

            case TYPE_ID_PREMIUM_DIESEL:
                displayName = context.getString(R.string.fuel_type_premium_diesel);
                break;

            case TYPE_ID_LPG:
                displayName = context.getString(R.string.fuel_type_lpg);
                break;

            case TYPE_ID_E10:
                displayName = context.getString(R.string.fuel_type_e10);
                break;

            default:
                displayName = context.getString(R.string.fuel_type_unknown);
                break;
            }
        }
        return displayName;
    }
}
