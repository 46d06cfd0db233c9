/*
 * Shows a swipeable pager of fuel-price entries, one FuelDataFragment page per entry, opened at a
 * chosen page. The launching Intent carries the screen title, the entry list and the starting
 * index. onCreate runs setupView before setupData because setupData uses the pager that setupView
 * looks up.
 */
package com.jaltemex.melbournefuelprice.app.fueldata;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.model.FuelData;
import com.jaltemex.melbournefuelprice.util.GoogleAnalyticsUtils;

import java.util.ArrayList;

public class FuelDataActivity extends AppCompatActivity {

    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuel_data_activity);
        setupView();
        setupData();
        GoogleAnalyticsUtils.sendAnalytics(this, getString(R.string.ga_screen_fuel_data_activity));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setupView arrives as android.R.id.home and is handled like the
        // back button; any other item goes to the superclass, whose result is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void setupView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The flags are OR-ed together so the bar shows home, logo, title and the up arrow at
            // once.
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_HOME |
                            ActionBar.DISPLAY_USE_LOGO |
                            ActionBar.DISPLAY_SHOW_TITLE |
                            ActionBar.DISPLAY_HOME_AS_UP);
        }

        mPager = (ViewPager) findViewById(R.id.pager);
    }

    private void setupData() {
        // Standard Intent keys are reused here: EXTRA_TITLE for the title, EXTRA_STREAM for the
        // Parcelable FuelData list and EXTRA_UID for the page index, which defaults to 0, the
        // first page.
        Intent intent = getIntent();
        String title = intent.getStringExtra(Intent.EXTRA_TITLE);
        ArrayList<FuelData> fuelDataList =
                intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        int position = intent.getIntExtra(Intent.EXTRA_UID, 0);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        FuelDataFragmentStatePagerAdapter adapter =
                new FuelDataFragmentStatePagerAdapter(getSupportFragmentManager(), fuelDataList);
        mPager.setAdapter(adapter);
        // This must follow setAdapter, since the pager has no pages to select until it has an
        // adapter.
        mPager.setCurrentItem(position);
    }

}
