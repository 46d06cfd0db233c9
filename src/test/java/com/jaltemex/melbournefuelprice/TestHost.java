package com.jaltemex.melbournefuelprice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jaltemex.melbournefuelprice.app.home.HomeActivity;
import com.jaltemex.melbournefuelprice.app.home.findnow.FindNowFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import standins.FeedServer;

/**
 * The device's part in the tests: permissions, the launcher, a location fix, the feed stand-in as
 * HTTP proxy, and the main looper run until nothing on screen loads.
 */
public final class TestHost {

    private static FeedServer sFeed;

    private TestHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the feed stand-in once and points the JVM's HTTP proxy at it. */
    public static void useFeed() throws IOException {
        if (sFeed == null) {
            sFeed = new FeedServer(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sFeed.getPort()));
    }

    /** Installs the app as a device does and starts it from the launcher. */
    public static ActivityController<HomeActivity> launchHome() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fragment keeps its last address in a static field, which outlives one test.
        Field cache = FindNowFragment.class.getDeclaredField("mCachedLoadResult");
        cache.setAccessible(true);
        cache.set(null, null);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        intent.setComponent(app().getPackageManager().resolveActivity(intent, 0)
                .activityInfo.getComponentName());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** Reports the device at this place to every provider. */
    public static void locate(double latitude, double longitude) {
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                    .simulateLocation(location);
        }
    }

    /** Runs the main looper, with the device at the given place if any, until nothing loads. */
    public static void awaitLoads(Activity activity, double... place) throws InterruptedException {
        View content = activity.findViewById(android.R.id.content);
        long end = System.currentTimeMillis() + 30_000;
        for (int quiet = 0; quiet < 6 && System.currentTimeMillis() < end; ) {
            if (place.length == 2) {
                locate(place[0], place[1]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            quiet = isLoading(content) ? 0 : quiet + 1;
        }
    }

    /** The view with this id that is on screen, or null. */
    public static View onScreen(View view, int id) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = onScreen(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean isLoading(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (isLoading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
