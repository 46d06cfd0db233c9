/*
 * Fills the screen with a WebView built in code and loads the launching intent's data string into
 * it, while the action bar's home item is handled as the back key.
 */
package com.jaltemex.melbournefuelprice.app.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * Shows the page named by the launching intent's data, such as the open-source licences.
 */
public class BrowserActivity extends AppCompatActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getDataString());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean isConsumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home takes the back key's path, not a parent activity, and is reported as
                // consumed so the framework does not handle it again.
                onBackPressed();
                isConsumed = true;
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }
}
