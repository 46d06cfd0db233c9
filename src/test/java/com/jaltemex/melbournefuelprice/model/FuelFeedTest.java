/*
 * Parses feed text wrapped as fuelString(...) around a JSON object with ResultCode, ResultMsg and
 * Data. It then checks the result code, the row count and the fields FuelFeed exposes.
 */
package com.jaltemex.melbournefuelprice.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FuelFeedTest {

    /**
     * Builds one Data row with a blank brand and the name S plus the id. Prices are in tenths of a
     * cent: 1799 reads back as 179.9.
     */
    private static String site(int id, int price) {
        return "{\"SiteID\":" + id + ",\"Name\":\"S" + id + "\",\"Brand\":\"\",\"Address\":\"1 A St\","
                + "\"Suburb\":\"Carlton\",\"Postcode\":3053,\"Price\":" + price + "}";
    }

    @Test
    public void wrappedFeedKeepsOrderAndFirstEntryPerSite() {
        // Site 7 appears twice. Only its first row, priced 1799, is kept, and input order holds,
        // giving rows 7 then 3.
        FuelFeed feed = new FuelFeed("fuelString({\"ResultCode\":0,\"ResultMsg\":\"OK\",\"Data\":["
                + site(7, 1799) + "," + site(3, 1809) + "," + site(7, 1899) + "]});");

        assertEquals(FuelFeed.RESULT_SUCCESS, feed.getResultCode());
        assertEquals(2, feed.getAllFuelData().size());
        FuelData first = feed.getAllFuelData().get(0);
        assertEquals("7", first.getStation().getSiteId());
        assertEquals(179.9f, first.getPriceInCents(), 0.001f);
        // An empty brand falls back to the station's name.
        assertEquals("S7", first.getStation().getBrand());
        assertEquals("3053", first.getStation().getSuburb().getPostcode());
    }

    @Test
    public void nonZeroCodeAndBadTextGiveNoData() {
        // A non-zero ResultCode yields no data even though Data holds a row.
        FuelFeed refused = new FuelFeed("fuelString({\"ResultCode\":1,\"ResultMsg\":\"none\",\"Data\":["
                + site(1, 1799) + "]});");
        assertEquals(1, refused.getResultCode());
        assertEquals(0, refused.getAllFuelData().size());

        // Non-JSON text inside the wrapper, or text with no wrapper at all, gives code -1 and an
        // empty list without throwing.
        FuelFeed bad = new FuelFeed("fuelString(<html>not json</html>);");
        assertEquals(-1, bad.getResultCode());
        assertEquals(0, bad.getAllFuelData().size());
        assertEquals(-1, new FuelFeed("x").getResultCode());
    }
}
