/*
 * Checks which brand keyword ContentUtils finds in a brand string, and the logo asset path it
 * derives from that keyword.
 */
package com.jaltemex.melbournefuelprice.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentUtilsTest {

    @Test
    public void firstKeywordInOrderPicksBrandAndLogo() {
        // "BP" inside the name gives "bp", so matching ignores case and the keyword need not lead
        // the text. The logo path is the keyword plus ".png" under the images assets.
        assertEquals("bp", ContentUtils.findBrandKeyword("Caltex BP Connect"));
        assertEquals("file:///android_asset/images/bp.png", ContentUtils.findLogoPathByBrand("Caltex BP Connect"));
        assertEquals("7 eleven", ContentUtils.findBrandKeyword("7 Eleven United"));
        assertEquals("file:///android_asset/images/coles.png", ContentUtils.findLogoPathByBrand("Coles Express"));
        // The hyphenated form and null both give "unknown". A brand with no keyword falls back to
        // the petrol.png logo.
        assertEquals("unknown", ContentUtils.findBrandKeyword("7-Eleven"));
        assertEquals("unknown", ContentUtils.findBrandKeyword(null));
        assertEquals("file:///android_asset/images/petrol.png", ContentUtils.findLogoPathByBrand("Shell"));
    }
}
