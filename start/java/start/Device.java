package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The device's part, shared by the start and the tests: an install's permissions, the launcher's
 * intent, a location fix, and the main looper run until nothing on screen loads.
 */
public final class Device {

    private static final long LOAD_LIMIT_MS = 30_000;

    private Device() {
    }

    /** Grants the manifest's permissions, as an install for its target SDK does. */
    public static void install() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The intent a launcher sends: MAIN/LAUNCHER, resolved to the app's component. */
    public static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        return intent.setComponent(app.getPackageManager().resolveActivity(intent, 0)
                .activityInfo.getComponentName());
    }

    /** Reports the device at this place to every provider. */
    public static void locate(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .simulateLocation(location);
        }
    }

    /** Runs the main looper, with the device at the given place if any, until nothing loads. */
    public static void awaitLoads(Activity activity, double... place) throws InterruptedException {
        View content = activity.findViewById(android.R.id.content);
        long end = System.currentTimeMillis() + LOAD_LIMIT_MS;
        for (int quiet = 0; quiet < 6 && System.currentTimeMillis() < end; ) {
            if (place.length == 2) {
                locate(place[0], place[1]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            quiet = isLoading(content) ? 0 : quiet + 1;
        }
    }

    public static boolean onScreen(View view) {
        return view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect());
    }

    /** The view with this id that is on screen, or null. */
    public static View onScreen(View view, int id) {
        if (!onScreen(view)) {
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
        if (!onScreen(view)) {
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
