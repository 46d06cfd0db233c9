package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** Which file each bitmap in the image loader's memory came from. */
    private final Map<Bitmap, String> mImageFiles = new IdentityHashMap<>();

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Device.install();
        final Cache memory = new LruCache(app);
        Picasso.setSingletonInstance(new Picasso.Builder(app).memoryCache(new Cache() {
            public Bitmap get(String key) { return memory.get(key); }
            public void set(String key, Bitmap bitmap) { mImageFiles.put(bitmap, key.trim()); memory.set(key, bitmap); }
            public int size() { return memory.size(); }
            public int maxSize() { return memory.maxSize(); }
            public void clear() { memory.clear(); }
            public void clearKeyUri(String keyPrefix) { memory.clearKeyUri(keyPrefix); }
        }).build());

        Intent intent = Device.launcherIntent();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        String latitude = System.getProperty("start.latitude");
        String longitude = System.getProperty("start.longitude");
        if (latitude != null && longitude != null) {
            Device.awaitLoads(activity, Double.parseDouble(latitude), Double.parseDouble(longitude));
        } else {
            Device.awaitLoads(activity);
        }

        System.out.println("== Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("== Screen:");
        print(activity.findViewById(android.R.id.content));
    }

    private void print(View view) {
        if (!Device.onScreen(view)) {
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
