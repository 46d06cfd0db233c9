/*
 * Stand-in for the Crashlytics kit, which no package registry serves. Starting it logs that crash
 * reporting is on; crashes are left to the default handler and nothing leaves the machine.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static final String TAG = "Crashlytics";

    @Override
    protected void onStart(Context context) {
        Log.i(TAG, "crash reporting started for " + context.getPackageName());
    }
}
