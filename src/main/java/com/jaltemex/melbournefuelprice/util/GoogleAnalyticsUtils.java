/*
 * Sends one screen-view hit per call by building a tracker from the tracking id string resource,
 * setting the screen name and sending an app-view hit.
 */
package com.jaltemex.melbournefuelprice.util;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaltemex.melbournefuelprice.R;

public class GoogleAnalyticsUtils {

    public static void sendAnalytics(Activity activity, String screenName) {

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity.getApplication());
        Tracker tracker = analytics.newTracker(activity.getString(R.string.ga_trakcing_id));
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }
}
