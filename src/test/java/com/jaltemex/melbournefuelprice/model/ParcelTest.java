/*
 * Writes a parsed FuelData into an Android Parcel and reads it back through CREATOR. It checks the
 * copy keeps the price, the station fields and the suburb.
 */
package com.jaltemex.melbournefuelprice.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    @Test
    public void fuelDataSurvivesAParcelWithItsStationAndSuburb() {
        FuelData data = new FuelFeed("fuelString({\"ResultCode\":0,\"ResultMsg\":\"OK\",\"Data\":[{\"SiteID\":12,"
                + "\"Name\":\"N\",\"Brand\":\"B\",\"Address\":\"1 A St\",\"Suburb\":\"Carlton\","
                + "\"Postcode\":3053,\"StateID\":1,\"RegionID\":2,\"Price\":1459}]});").getAllFuelData().get(0);
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Rewinds before reading; otherwise createFromParcel would start at the end of the written
        // data.
        parcel.setDataPosition(0);
        FuelData copy = FuelData.CREATOR.createFromParcel(parcel);

        // 1459 in the feed reads back as 145.9.
        assertEquals(145.9f, copy.getPriceInCents(), 0.001f);
        assertEquals("12", copy.getStation().getSiteId());
        assertEquals("B", copy.getStation().getBrand());
        assertEquals("1 A St", copy.getStation().getAddress());
        // The suburb equals a FuelLocation built with the lower-case name, and the hashes match
        // too.
        assertEquals(new FuelLocation("carlton", "3053"), copy.getStation().getSuburb());
        assertEquals(new FuelLocation("carlton", "3053").hashCode(), copy.getStation().getSuburb().hashCode());
    }
}
