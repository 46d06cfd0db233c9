/*
 * Checks that RobotoTypeface loads a font for each int key and for a supported family, weight and
 * style combination. Unsupported combinations or keys throw IllegalArgumentException.
 */
package com.meldevio.graphics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RobotoTypefaceTest {

    /**
     * Passes only if the call throws IllegalArgumentException. fail() throws an AssertionError
     * that this catch does not take, so a call that returns fails the test.
     */
    private static void assertUnsupported(Runnable call) {
        try {
            call.run();
            fail("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void everyKeyLoadsItsFontAndUnsupportedChoicesThrow() {
        final Context context = RuntimeEnvironment.getApplication();
        // Every int from ROBOTO_THIN through ROBOTO_SLAB_BOLD inclusive must load, so the keys in
        // that range have no gaps.
        for (int key = RobotoTypeface.ROBOTO_THIN; key <= RobotoTypeface.ROBOTO_SLAB_BOLD; key++) {
            assertNotNull(RobotoTypeface.obtainTypeface(context, key));
        }
        assertNotNull(RobotoTypeface.obtainTypeface(context, RobotoTypeface.FontFamily.CONDENSED,
                RobotoTypeface.TextWeight.BOLD, RobotoTypeface.TextStyle.ITALIC));
        // Slab has no normal italic and condensed has no thin weight, so both throw. The int key
        // 22 is rejected the same way.
        assertUnsupported(() -> RobotoTypeface.obtainTypeface(context, RobotoTypeface.FontFamily.SLAB,
                RobotoTypeface.TextWeight.NORMAL, RobotoTypeface.TextStyle.ITALIC));
        assertUnsupported(() -> RobotoTypeface.obtainTypeface(context, RobotoTypeface.FontFamily.CONDENSED,
                RobotoTypeface.TextWeight.THIN, RobotoTypeface.TextStyle.NONE));
        assertUnsupported(() -> RobotoTypeface.obtainTypeface(context, 22));
    }
}
