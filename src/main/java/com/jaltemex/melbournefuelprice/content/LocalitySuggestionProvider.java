/*
 * Builds search suggestions on demand from the locality list. query takes the typed text from the
 * last URI segment and matches postcodes if the text is all digits, otherwise lower-cased names.
 * It returns a MatrixCursor with one row per prefix match. Nothing is stored: onCreate does no
 * setup, and insert, delete and update throw.
 */
package com.jaltemex.melbournefuelprice.content;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.jaltemex.melbournefuelprice.model.Locality;

/**
 * Search suggestions for both SearchViews: the localities whose name, or postcode for digits,
 * begins with the typed text. A picked row opens the search as ACTION_VIEW with the postcode as
 * data and the suburb as extra data.
 */
public class LocalitySuggestionProvider extends ContentProvider {

    /**
     * The order must match the values passed to addRow in query: id, suburb as the first line,
     * postcode as the second line, postcode as intent data, suburb as intent extra data.
     */
    private static final String[] COLUMNS = {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // SearchManager appends the typed text as the last path segment.
        String typed = uri.getLastPathSegment();
        // If the last segment equals SUGGEST_URI_PATH_QUERY, no text was appended. The empty
        // cursor then shows no suggestions instead of every locality.
        if (typed == null || typed.trim().isEmpty()
                || typed.equals(SearchManager.SUGGEST_URI_PATH_QUERY)) {
            return cursor;
        }
        // Trimming and lower-casing make name matching ignore case: " Rich" becomes "rich" and
        // matches "Richmond". Postcodes are compared as stored.
        typed = typed.trim().toLowerCase();
        // Only text made entirely of digits searches postcodes, so "31" matches 3121. "3121 rich"
        // is compared against names and matches nothing.
        boolean postcode = typed.matches("[0-9]+");
        // The id counts only rows that are added, so _ID runs 0, 1, 2 and so on with no gaps.
        int id = 0;
        for (Locality locality : Locality.getLocalityList(getContext())) {
            String key = postcode ? locality.getPostcode() : locality.getLocation().toLowerCase();
            if (key.startsWith(typed)) {
                cursor.addRow(new Object[]{id++, locality.getLocation(), locality.getPostcode(),
                        locality.getPostcode(), locality.getLocation()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
