/*
 * Stand-in for the Maps API's MapsInitializer: the stand-in map needs no set-up, so this reports
 * success.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
