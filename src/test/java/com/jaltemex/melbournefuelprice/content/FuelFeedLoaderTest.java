/*
 * Runs FuelFeedLoader synchronously through loadInBackground under the test feed. One run uses a
 * lower-case suburb containing a space and two fuel types; the other uses a postcode and one type.
 * Results come back as a map from FuelType to a load result. names() lists station names from one
 * type's feed in order, and throws if that type has no entry.
 */
package com.jaltemex.melbournefuelprice.content;

import static org.junit.Assert.assertEquals;

import com.jaltemex.melbournefuelprice.TestHost;
import com.jaltemex.melbournefuelprice.model.FuelData;
import com.jaltemex.melbournefuelprice.model.FuelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FuelFeedLoaderTest {

    private static List<String> names(Map<FuelType, FuelFeedLoader.FuelFeedLoadResult> results, FuelType type) {
        List<String> names = new ArrayList<>();
        for (FuelData data : results.get(type).getFuelFeed().getAllFuelData()) {
            names.add(data.getStation().getName());
        }
        return names;
    }

    @Test
    public void suburbWithASpaceAndPostcodeReachTheirFeeds() throws Exception {
        TestHost.useFeed();
        // The fuel type id stays in ASCII digits on a device whose language writes others.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));

        // One map entry per requested type, so LPG and Diesel are each read separately.
        Map<FuelType, FuelFeedLoader.FuelFeedLoadResult> bySuburb = new FuelFeedLoader(TestHost.app(),
                new FuelType[]{FuelType.LPG, FuelType.Diesel}, "st kilda").loadInBackground();
        assertEquals("[United St Kilda]", names(bySuburb, FuelType.LPG).toString());
        assertEquals(4, names(bySuburb, FuelType.Diesel).size());

        // The postcode form takes an int postcode and a single fuel type.
        Map<FuelType, FuelFeedLoader.FuelFeedLoadResult> byPostcode =
                new FuelFeedLoader(TestHost.app(), FuelType.Unleaded, 3008).loadInBackground();
        // Names come out in feed order for that postcode.
        assertEquals("[United Docklands, Shell Docklands]", names(byPostcode, FuelType.Unleaded).toString());
    }
}
