/*
 * Stand-in for Fabric's crash-reporting SDK, which no package registry serves. It only records the
 * kits it was asked to start and starts each one; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onStart(context);
        }
        return new Fabric();
    }
}
