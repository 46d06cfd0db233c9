package com.jaltemex.melbournefuelprice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.PopupMenu;

import com.jaltemex.melbournefuelprice.app.home.HomeActivity;
import com.jaltemex.melbournefuelprice.app.home.findnow.FindNowFragment;
import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.model.FuelStation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.lang.reflect.Field;

import standins.FeedServer;
import start.Device;

/**
 * What the tests share beyond the device (start.Device): the feed stand-in as HTTP proxy, a
 * launch from the launcher, a known place, the share sheet, card menus and a station builder.
 */
public final class TestHost {

    /** A fix in Richmond, where the feed stand-in knows five stations. */
    public static final double[] RICHMOND = {-37.8230, 144.9980};

    private static FeedServer sFeed;

    private static ActivityController<HomeActivity> sLastHome;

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
        Device.install();
        // The fragment keeps its last address in a static field, which outlives one test.
        Field cache = FindNowFragment.class.getDeclaredField("mCachedLoadResult");
        cache.setAccessible(true);
        cache.set(null, null);
        sLastHome = Robolectric.buildActivity(HomeActivity.class, Device.launcherIntent()).setup();
        return sLastHome;
    }

    /**
     * Closes the Home that launchHome started, after each test that starts one: an address lookup
     * still waiting for a fix would otherwise deliver into the fragment's static field later.
     */
    public static void closeHome() {
        if (sLastHome != null) {
            sLastHome.close();
            sLastHome = null;
        }
    }

    /** The device's share sheet, so that the app's chooser intents resolve. */
    public static void installShareSheet() {
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
    }

    /** Opens a card's overflow menu and picks an item, as a user taps it. */
    public static void pick(View card, int menuItemId) {
        card.findViewById(R.id.overflow_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(menuItemId));
    }

    /** The text a started chooser offers to share. */
    public static String sharedText(Intent chooser) {
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    public static FuelStation station(String siteId, String name, String brand, String address,
                                      String suburb, String postcode) {
        FuelStation station = new FuelStation();
        station.setSiteId(siteId);
        station.setName(name);
        station.setBrand(brand);
        station.setAddress(address);
        station.setSuburb(new FuelLocation(suburb, postcode));
        return station;
    }
}
