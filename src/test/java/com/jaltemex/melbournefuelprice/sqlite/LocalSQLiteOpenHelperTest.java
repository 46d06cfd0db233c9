/*
 * Writes a version-1 suburbs.db by hand, holding only a suburbs table with one upper-case row. It
 * then opens that file through LocalSQLiteOpenHelper so the helper upgrades it. The old row
 * survives and reads back as "Richmond", the stations table exists but is empty, and the version
 * becomes 2.
 */
package com.jaltemex.melbournefuelprice.sqlite;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.jaltemex.melbournefuelprice.TestHost;
import com.jaltemex.melbournefuelprice.model.FuelLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocalSQLiteOpenHelperTest {

    @Test
    public void versionOneDatabaseKeepsItsSuburbsAndGainsStations() {
        File file = TestHost.app().getDatabasePath("suburbs.db");
        // The database directory may not exist yet in a fresh test app, and openOrCreateDatabase
        // cannot create it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE suburbs( _ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, POSTCODE TEXT )");
        old.execSQL("INSERT INTO suburbs(NAME, POSTCODE) VALUES(?, ?)", new Object[]{"RICHMOND", "3121"});
        // Set to version 1 and closed before the helper opens the file, so the helper sees an
        // older version and upgrades it.
        old.setVersion(1);
        old.close();

        LocalSQLiteOpenHelper helper = new LocalSQLiteOpenHelper(TestHost.app());
        assertEquals(new FuelLocation("Richmond", "3121"), helper.getAllLocations().get(0));
        assertEquals(0, helper.getFuelStations().size());
        assertEquals(2, helper.getReadableDatabase().getVersion());
    }
}
