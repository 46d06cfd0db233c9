/*
 * Keeps the app's saved suburbs and saved fuel stations in a local SQLite database named
 * suburbs.db. A fresh install creates both tables together, and upgrading a version 1 database
 * adds the stations table. Each write method opens a writable database, makes one change and
 * closes it, while the read methods turn every row back into FuelLocation or FuelStation objects.
 * addLocation reads the whole suburbs table through getAllLocations before inserting, so a suburb
 * already stored is not added twice. addStation deletes any row with the same site id before
 * inserting, so a station is replaced rather than duplicated.
 */
package com.jaltemex.melbournefuelprice.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.model.FuelStation;

import java.util.ArrayList;
import java.util.List;

public class LocalSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices holding an older file;
     * version 2 is the one whose upgrade adds the stations table.
     */
    private static final int DB_VERSION = 2;
    private static final String DB_NAME = "suburbs.db";

    private static final String TABLE_LOCATIONS = "suburbs";
    private static final String TABLE_LOCATIONS_COLUMN_NAME = "NAME";
    private static final String TABLE_LOCATIONS_COLUMN_POSTCODE = "POSTCODE";

    private static final String TABLE_STATIONS = "stations";
    private static final String TABLE_STATIONS_COLUMN_ID = "id";
    private static final String TABLE_STATIONS_COLUMN_NAME = "name";
    private static final String TABLE_STATIONS_COLUMN_ADDRESS = "address";
    private static final String TABLE_STATIONS_COLUMN_SUBURB = "suburb";
    private static final String TABLE_STATIONS_COLUMN_POSTCODE = "postcode";
    private static final String TABLE_STATIONS_COLUMN_BRAND = "brand";
    private static final String TABLE_STATIONS_COLUMN_ALIAS = "alias";

    /**
     * The autoincrement _ID is what getAllLocations sorts on, so rows come back newest first; name
     * and postcode carry no uniqueness constraint, which is why addLocation checks for duplicates
     * in code.
     */
    private static final String STATEMENT_CREATE_TABLE_LOCATIONS = "CREATE TABLE suburbs( "
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + TABLE_LOCATIONS_COLUMN_NAME + " TEXT, "
            + TABLE_LOCATIONS_COLUMN_POSTCODE + " TEXT )";

    /**
     * Every stations column, including the id, is TEXT with no key, so a site id can appear more
     * than once unless writers delete matching rows first.
     */
    private static final String STATEMENT_CREATE_TABLE_STATIONS = "CREATE TABLE "
            + TABLE_STATIONS + "("
            + TABLE_STATIONS_COLUMN_ID + " TEXT, "
            + TABLE_STATIONS_COLUMN_NAME + " TEXT, "
            + TABLE_STATIONS_COLUMN_ADDRESS + " TEXT, "
            + TABLE_STATIONS_COLUMN_SUBURB + " TEXT, "
            + TABLE_STATIONS_COLUMN_POSTCODE + " TEXT, "
            + TABLE_STATIONS_COLUMN_BRAND+ " TEXT, "
            + TABLE_STATIONS_COLUMN_ALIAS + " TEXT)";

    public LocalSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION, null);
    }

    /**
     * Runs only when no database file exists yet, creating both tables in one go.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(STATEMENT_CREATE_TABLE_LOCATIONS);
        sqLiteDatabase.execSQL(STATEMENT_CREATE_TABLE_STATIONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Only the target version is checked: moving to version 2 creates the stations table and
        // leaves existing suburbs rows in place.
        if (newVersion == 2) {
            sqLiteDatabase.execSQL(STATEMENT_CREATE_TABLE_STATIONS);
        }
    }

    /**
     * Stores one station as an upsert: rows matching its site id are deleted, then a new row is
     * inserted with name, address, suburb name, postcode and brand. A null station is ignored; a
     * station whose getSuburb() returns null throws at the suburb lookup, after the delete has
     * already run.
     */
    public void addStation(FuelStation station) {

        if (station != null) {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

            String whereClause = TABLE_STATIONS_COLUMN_ID + " = ?";
            String[] whereArgs = new String[1];
            whereArgs[0] = station.getSiteId();
            // Deleting first keeps at most one row per site id when this method is the only
            // writer, e.g. saving station "123" twice leaves a single row holding the second
            // call's values.
            sqLiteDatabase.delete(TABLE_STATIONS, whereClause, whereArgs);

            ContentValues values = new ContentValues();
            values.put(TABLE_STATIONS_COLUMN_ID, station.getSiteId());
            values.put(TABLE_STATIONS_COLUMN_NAME, station.getName());
            values.put(TABLE_STATIONS_COLUMN_ADDRESS, station.getAddress());
            values.put(TABLE_STATIONS_COLUMN_SUBURB, station.getSuburb().getName());
            values.put(TABLE_STATIONS_COLUMN_POSTCODE, station.getSuburb().getPostcode());
            values.put(TABLE_STATIONS_COLUMN_BRAND, station.getBrand());

            sqLiteDatabase.insert(TABLE_STATIONS, null, values);
            sqLiteDatabase.close();
        }
    }

    /**
     * Deletes every stations row whose id equals the station's site id, taken as text through
     * String.valueOf; a null station is ignored.
     */
    public void removeStation(FuelStation station) {
        if (station != null) {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String whereClause = TABLE_STATIONS_COLUMN_ID + " = ?";
            String[] whereArgs = { String.valueOf(station.getSiteId()) };
            sqLiteDatabase.delete(TABLE_STATIONS, whereClause, whereArgs);
            sqLiteDatabase.close();
        }
    }

    /**
     * Reads all stations in the table's natural order and rebuilds each FuelStation, wrapping the
     * stored suburb name and postcode in a new FuelLocation; an empty table gives an empty list,
     * never null.
     */
    public List<FuelStation> getFuelStations() {
        List<FuelStation> stationList = new ArrayList<FuelStation>();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        String[] columns = { TABLE_STATIONS_COLUMN_ID, TABLE_STATIONS_COLUMN_NAME, TABLE_STATIONS_COLUMN_ADDRESS, TABLE_STATIONS_COLUMN_SUBURB, TABLE_STATIONS_COLUMN_POSTCODE, TABLE_STATIONS_COLUMN_BRAND };
        Cursor cursor = sqLiteDatabase.query(TABLE_STATIONS, columns, null, null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                FuelStation fuelStation = new FuelStation();
                fuelStation.setSiteId(cursor.getString(cursor.getColumnIndex(TABLE_STATIONS_COLUMN_ID)));
                fuelStation.setName(cursor.getString(cursor.getColumnIndex(TABLE_STATIONS_COLUMN_NAME)));
                fuelStation.setAddress(cursor.getString(cursor.getColumnIndex(TABLE_STATIONS_COLUMN_ADDRESS)));
                fuelStation.setBrand(cursor.getString(cursor.getColumnIndex(TABLE_STATIONS_COLUMN_BRAND)));

                FuelLocation fuelLocation = new FuelLocation(cursor.getString(cursor.getColumnIndex(TABLE_STATIONS_COLUMN_SUBURB)), cursor.getString(cursor.getColumnIndex(TABLE_STATIONS_COLUMN_POSTCODE)));
                fuelStation.setSuburb(fuelLocation);

                stationList.add(fuelStation);
            }
            cursor.close();
        }

        return stationList;
    }

    /**
     * Adds a suburb only when no stored entry equals it by FuelLocation.equals; null input is
     * ignored. The check reads the full table on every call, so its cost grows with the number of
     * saved suburbs.
     */
    public void addLocation(FuelLocation location) {

        if (location != null) {
            boolean found = false;
            ArrayList<FuelLocation> locationList = getAllLocations();
            for (FuelLocation _location : locationList) {
                if (location.equals(_location)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(TABLE_LOCATIONS_COLUMN_NAME, location.getName());
                contentValues.put(TABLE_LOCATIONS_COLUMN_POSTCODE, location.getPostcode());
                sqLiteDatabase.insert(TABLE_LOCATIONS, null, contentValues);
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Removes all suburbs rows matching both name and postcode, so duplicate copies of the same
     * pair are deleted together.
     */
    public void removeLocation(FuelLocation location) {
        if (location != null) {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String whereClause = TABLE_LOCATIONS_COLUMN_NAME + "=? and " + TABLE_LOCATIONS_COLUMN_POSTCODE + "=?";
            String[] whereArgs = { String.valueOf(location.getName()), String.valueOf(location.getPostcode()) };
            sqLiteDatabase.delete(TABLE_LOCATIONS, whereClause, whereArgs);
            sqLiteDatabase.close();
        }
    }

    /**
     * Returns saved suburbs newest first by _ID; on an empty table moveToFirst returns false, the
     * loop is skipped and the list stays empty.
     */
    public ArrayList<FuelLocation> getAllLocations() {
        ArrayList<FuelLocation> locationList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_LOCATIONS+ " ORDER BY _ID DESC";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(TABLE_LOCATIONS_COLUMN_NAME));
                String postcode = cursor.getString(cursor.getColumnIndex(TABLE_LOCATIONS_COLUMN_POSTCODE));
                FuelLocation location = new FuelLocation(name, postcode);

                locationList.add(location);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return locationList;
    }
}
