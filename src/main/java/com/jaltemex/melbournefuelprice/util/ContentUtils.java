/*
 * Static helpers for the UI: a formatted release string from package info, two share actions that
 * build a plain-text chooser describing a station, and brand matching that maps a free-text brand
 * to a bundled logo asset or a short keyword. Both brand methods lowercase the input and test
 * substrings in the same order (bp, caltex, 7 eleven, united, coles). The first match wins, so the
 * logo and the keyword chosen for a brand agree.
 */
package com.jaltemex.melbournefuelprice.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.model.FuelData;
import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.model.FuelStation;
import com.jaltemex.melbournefuelprice.model.FuelType;

public abstract class ContentUtils {

    /**
     * Prefix under which bundled assets are addressed as file URLs; each logo path below is built
     * on it.
     */
    private static final String ASSET_FOLDER = "file:///android_asset/";

    private static final String BRAND_BP_IMAGE_FILE = ASSET_FOLDER + "images/bp.png";
    private static final String BRAND_CALTEX_IMAGE_FILE = ASSET_FOLDER + "images/caltex.png";
    private static final String BRAND_UNITED_IMAGE_FILE = ASSET_FOLDER + "images/united.png";
    private static final String BRAND_COLES_IMAGE_FILE = ASSET_FOLDER + "images/coles.png";
    private static final String BRAND_7_ELEVEN_IMAGE_FILE = ASSET_FOLDER + "images/seven_eleven.png";
    private static final String BRAND_DEFAULT_IMAGE_FILE = ASSET_FOLDER + "images/petrol.png";

    /**
     * Lowercase substrings matched against lowercased brand names; "unknown" is only a fallback
     * keyword and is never matched.
     */
    private static final String BRAND_BP = "bp";
    private static final String BRAND_CALTEX = "caltex";
    private static final String BRAND_UNITED = "united";
    private static final String BRAND_COLES = "coles";
    private static final String BRAND_7_ELEVEN = "7 eleven";
    private static final String BRAND_UNKNOWN = "unknown";

    private ContentUtils() {
    }

    /**
     * Fills the release string resource with versionName and versionCode, e.g. "1.2" and 5;
     * returns null when the context is null or the package lookup fails.
     */
    public static String getApplicationVersion(Context context) {
        String version = null;
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String versionName = packageInfo.versionName;
                int versionCode = packageInfo.versionCode;
                version = String.format(context.getString(R.string.release), versionName, versionCode);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return version;
    }

    /**
     * Shares one price as plain text: the subject is the fuel type name plus the price in cents,
     * and the body repeats the subject followed by " at " and the station line. The context must
     * be an AppCompatActivity because of the cast below, and fuelData, its station and the
     * station's suburb must be non-null.
     */
    public static void shareFuelData(Context context, FuelData fuelData, FuelType fuelType) {
        FuelStation station = fuelData.getStation();
        FuelLocation location = station.getSuburb();

        String sharedSubject = fuelType.getTypeDisplayName(context) + " price is " + fuelData.getPriceInCents() + " now";
        // The state is written as VIC for every station rather than read from the data.
        String sharedText = station.getName() + ", " + station.getAddress() + ", " + location.getName() + ", VIC " + location.getPostcode() + " (powered by " + context.getString(R.string.app_name) + ")";

        Intent shareIntent = ShareCompat.IntentBuilder.from((AppCompatActivity) context)
                .setType("text/plain")
                .setSubject(sharedSubject)
                .setText(sharedSubject +" at " + sharedText)
                .createChooserIntent();

        // The chooser is started only when some activity can handle it, so startActivity is not
        // called without a target.
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(shareIntent);
        }
    }

    /**
     * Same share flow as shareFuelData, but the subject is the station name and the body is only
     * the address line, with no price.
     */
    public static void shareFuelStation(Context context, FuelStation fuelStation) {
        FuelLocation location = fuelStation.getSuburb();

        String sharedSubject = fuelStation.getName();
        String sharedText = fuelStation.getName() + ", " + fuelStation.getAddress() + ", " + location.getName() + ", VIC " + location.getPostcode() + " (powered by " + context.getString(R.string.app_name) + ")";

        Intent shareIntent = ShareCompat.IntentBuilder.from((AppCompatActivity) context)
                .setType("text/plain")
                .setSubject(sharedSubject)
                .setText(sharedText)
                .createChooserIntent();

        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(shareIntent);
        }
    }

    /**
     * Returns the default petrol image for null or unmatched brands; because bp is tested first, a
     * brand such as "BP Caltex" maps to the BP logo.
     */
    public static String findLogoPathByBrand(String brand) {
        String path = BRAND_DEFAULT_IMAGE_FILE;
        if (brand != null) {
            if (brand.toLowerCase().contains(BRAND_BP)) {
                path = BRAND_BP_IMAGE_FILE;
            } else if (brand.toLowerCase().contains(BRAND_CALTEX)) {
                path = BRAND_CALTEX_IMAGE_FILE;
            } else if (brand.toLowerCase().contains(BRAND_7_ELEVEN)) {
                path = BRAND_7_ELEVEN_IMAGE_FILE;
            } else if (brand.toLowerCase().contains(BRAND_UNITED)) {
                path = BRAND_UNITED_IMAGE_FILE;
            } else if (brand.toLowerCase().contains(BRAND_COLES)) {
                path = BRAND_COLES_IMAGE_FILE;
            }
        }

        return path;
    }

    /**
     * Here an empty string is checked too, so both null and "" give "unknown", while e.g. "Coles
     * Express" gives "coles".
     */
    public static String findBrandKeyword(String brand) {
        String keyword = BRAND_UNKNOWN;
        if (!TextUtils.isEmpty(brand)) {
            if (brand.toLowerCase().contains(BRAND_BP)) {
                keyword = BRAND_BP;
            } else if (brand.toLowerCase().contains(BRAND_CALTEX)) {
                keyword = BRAND_CALTEX;
            } else if (brand.toLowerCase().contains(BRAND_7_ELEVEN)) {
                keyword = BRAND_7_ELEVEN;
            } else if (brand.toLowerCase().contains(BRAND_UNITED)) {
                keyword = BRAND_UNITED;
            } else if (brand.toLowerCase().contains(BRAND_COLES)) {
                keyword = BRAND_COLES;
            }
        }

        return keyword;
    }
}
