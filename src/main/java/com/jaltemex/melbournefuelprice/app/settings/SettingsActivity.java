/*
 * Hosts the settings screen: it inflates the settings_activity layout, reports a screen view to
 * analytics, and handles the toolbar home button.
 */
package com.jaltemex.melbournefuelprice.app.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.util.GoogleAnalyticsUtils;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);

        GoogleAnalyticsUtils.sendAnalytics(this, getString(R.string.ga_screen_settings_activity));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean isConsumed = false;
        switch (item.getItemId()) {
            // The home/up item behaves like the back key and is reported as consumed; any other
            // item returns whatever the superclass decides.
            case android.R.id.home:
                onBackPressed();
                isConsumed = true;
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }
}
