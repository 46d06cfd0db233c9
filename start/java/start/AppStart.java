package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The host's part of a start: Robolectric plays the device, its launcher and its location fix.
 * It grants the manifest's permissions as an install does, starts the activity that answers the
 * manifest's MAIN/LAUNCHER intent and, given -Dstart.latitude and -Dstart.longitude, reports that
 * place as the device's location until the app has looked it up. Once nothing on screen is
 * loading, it prints what the screen shows: the action-bar title, then each visible text and the
 * image file each visible image was loaded from.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final long LOAD_LIMIT_MS = 60_000;

    /** Which file each bitmap in the image loader's memory came from. */
    private final Map<Bitmap, String> mImageFiles = new IdentityHashMap<>();

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final Cache memory = new LruCache(app);
        Picasso.setSingletonInstance(new Picasso.Builder(app).memoryCache(new Cache() {
            public Bitmap get(String key) { return memory.get(key); }
            public void set(String key, Bitmap bitmap) { mImageFiles.put(bitmap, key.trim()); memory.set(key, bitmap); }
            public int size() { return memory.size(); }
            public int maxSize() { return memory.maxSize(); }
            public void clear() { memory.clear(); }
            public void clearKeyUri(String keyPrefix) { memory.clearKeyUri(keyPrefix); }
        }).build());

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setComponent(info.getComponentName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();

        String latitude = System.getProperty("start.latitude");
        String longitude = System.getProperty("start.longitude");
        View content = activity.findViewById(android.R.id.content);
        long end = System.currentTimeMillis() + LOAD_LIMIT_MS;
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            if (latitude != null && longitude != null) {
                for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                    Location location = new Location(provider);
                    location.setLatitude(Double.parseDouble(latitude));
                    location.setLongitude(Double.parseDouble(longitude));
                    location.setTime(System.currentTimeMillis());
                    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                            .simulateLocation(location);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            quiet = isLoading(content) ? 0 : quiet + 1;
        }

        System.out.println("== Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("== Screen:");
        print(content);
    }

    private static boolean onScreen(View view) {
        return view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect());
    }

    private static boolean isLoading(View view) {
        if (!onScreen(view)) {
            return false;
        }
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (isLoading(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void print(View view) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable && mImageFiles.containsKey(((BitmapDrawable) drawable).getBitmap())) {
                System.out.println("  [image " + mImageFiles.get(((BitmapDrawable) drawable).getBitmap()) + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
