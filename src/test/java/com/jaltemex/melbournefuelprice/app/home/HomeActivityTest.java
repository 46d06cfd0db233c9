/*
 * Robolectric tests of HomeActivity's navigation drawer: its entries, the drawer opened as a
 * first-run guide, Back and the toolbar toggle, and a switch to My Locations that survives
 * recreation. The drawer slides by scrolling. settle therefore advances the main looper in 16 ms
 * steps and calls computeScroll after each step, and every check of drawer state follows a settle.
 * None of these tests disables the guide. tearDown closes the launched Home.
 */
package com.jaltemex.melbournefuelprice.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.TestHost;
import com.jaltemex.melbournefuelprice.app.home.findnow.FindNowFragment;
import com.jaltemex.melbournefuelprice.app.home.mylocations.MyLocationsFragment;
import com.meldevio.widget.CuteDrawerLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void tearDown() {
        TestHost.closeHome();
    }

    private HomeActivity launch() throws Exception {
        HomeActivity activity = TestHost.launchHome().get();
        // Settling before returning lets the guide drawer finish opening, so tests start from a
        // still screen.
        settle(activity);
        return activity;
    }

    /** Lets the drawer's slide run to its end, frame by frame as the screen would draw it. */
    private static void settle(HomeActivity activity) {
        CuteDrawerLayout drawer = (CuteDrawerLayout) activity.findViewById(R.id.cute_drawer_layout);
        // 60 frames of 16 ms give about 960 ms, taken as long enough for any slide to end. Frames
        // after the end move nothing.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // idleFor only runs queued messages and no drawing pass happens. Calling computeScroll
            // by hand is what moves the slide one frame.
            drawer.computeScroll();
        }
    }

    private static List<String> drawerTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter, so rows count even if the list has not
            // laid them out. Rows that are not TextViews are left out of the texts.
            Object view = adapter.getView(i, null, list);
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void launcherShowsDrawerEntriesAndFindNow() throws Exception {
        HomeActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.cute_drawer_list);

        assertEquals("[Find Now, My Locations, My Stations, Settings]", drawerTexts(list).toString());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof FindNowFragment);
        // The first run opens the drawer as a guide; Back closes it before anything else.
        CuteDrawerLayout drawer = (CuteDrawerLayout) activity.findViewById(R.id.cute_drawer_layout);
        assertTrue(drawer.isDrawerOpen());
        // With the drawer open, Back closes it and the activity stays on Find Now.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen());
        assertEquals("Find Now", activity.getSupportActionBar().getTitle());

        // The action bar shows the drawer toggle as its navigation button, and a tap on it opens
        // the closed drawer.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.action_bar);
        assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
        // The toggle is the toolbar's ImageButton child and is found by type, not id, so a click
        // on each ImageButton presses it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        settle(activity);
        assertTrue(drawer.isDrawerOpen());
    }

    @Test
    public void drawerClickSwitchesSectionWhichSurvivesRecreation() throws Exception {
        ActivityController<HomeActivity> controller = TestHost.launchHome();
        HomeActivity activity = controller.get();
        settle(activity);
        ListView list = (ListView) activity.findViewById(R.id.cute_drawer_list);

        // Position 1 is My Locations. A view from getView is passed because performItemClick takes
        // the clicked row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        settle(activity);

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof MyLocationsFragment);
        assertEquals("My Locations", activity.getSupportActionBar().getTitle());

        // recreate destroys the activity and creates it again from saved state. The section and
        // title must come back from that state, not from a fresh launch.
        HomeActivity recreated = controller.recreate().get();
        settle(recreated);
        assertTrue(recreated.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyLocationsFragment);
        assertEquals("My Locations", recreated.getSupportActionBar().getTitle());
    }
}
