/*
 * Shows fuel price listings for a searched location in a tabbed pager, plus a banner ad and a
 * search field in the action bar. setupData reads the launching intent. A typed search
 * (ACTION_SEARCH) is treated as a postcode when it is all digits and as a suburb name otherwise. A
 * chosen suggestion (ACTION_VIEW) supplies the suburb name and postcode. The resulting location is
 * kept in mSuburb for the add menu action. Both paths stop with a "no fuel type" state when
 * preferences select none.
 */
package com.jaltemex.melbournefuelprice.app.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.app.fueldatalist.FuelDataListFragmentStatePagerAdapter;
import com.jaltemex.melbournefuelprice.app.settings.Preferences;
import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.model.FuelType;
import com.jaltemex.melbournefuelprice.model.Locality;
import com.jaltemex.melbournefuelprice.sqlite.LocalSQLiteOpenHelper;
import com.jaltemex.melbournefuelprice.util.GoogleAnalyticsUtils;
import com.jaltemex.melbournefuelprice.widget.LoadView;

@SuppressWarnings("deprecation")
public class SearchActivity extends AppCompatActivity {

    private ViewPager mPager;
    private PagerSlidingTabStrip mTabs;

    private LoadView mLoadView;
    private AdView mAdView;

    /**
     * Set in setupData from the intent; stays null when the query is null or the action is neither
     * search nor view, and then the add action saves nothing.
     */
    private FuelLocation mSuburb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        // setupView must run first because setupData uses the ad view, load view, pager and tabs
        // it finds.
        setupView();

        setupData();

        GoogleAnalyticsUtils.sendAnalytics(this, getString(R.string.ga_screen_search_activity));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.search_activity, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The SearchView is made in code and set as the item's action view. Its searchable info
        // ties it to this activity's search configuration, so submitting raises a search intent.
        SearchView searchView = new SearchView(this);
        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Collapsing the view and then returning false lets the SearchView still perform
                // its default submission after the field closes.
                menu.findItem(R.id.action_search).collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Returning false leaves the suggestion's own intent to be launched; that intent
                // arrives here through the ACTION_VIEW branch.
                menu.findItem(R.id.action_search).collapseActionView();
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items report true; anything else defers to the superclass.
        boolean result = true;
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_add:
                addSuburb(mSuburb);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad view follows the activity lifecycle: paused, resumed and destroyed alongside it.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    private void setupView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_TITLE
                    | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        }

        mPager = (ViewPager) findViewById(R.id.pager);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        mLoadView = (LoadView) findViewById(R.id.load_view);

        mAdView = (AdView) findViewById(R.id.ad_view);
    }

    private void setupData() {
        // The ad is requested before the intent is inspected, so it loads even when no fuel type
        // is selected.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Intent intent = getIntent();

        // Expects the launching intent to carry an action; any other action leaves the pager
        // without an adapter.
        if (intent.getAction().equals(Intent.ACTION_SEARCH)) {
            String searchString = intent.getStringExtra(SearchManager.QUERY);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(searchString);
            }

            // postcode query
            if (searchString != null && searchString.matches("[0-9]+")) {
                // Name first, postcode second, as in the other branches: "3000" becomes a location
                // with an empty name and postcode "3000".
                mSuburb = new FuelLocation("", searchString);
                FuelType[] fuelTypes = Preferences.getFuelTypes(this);
                // mSuburb is already set, so the add action still works while the no-fuel-type
                // message is shown.
                if (fuelTypes == null || fuelTypes.length == 0) {
                    loadFailNoFuelType();
                    return;
                }

                mLoadView.setLoadSucceed();
                FuelDataListFragmentStatePagerAdapter adapter;

                // A postcode that maps to a known locality is listed by that locality's location;
                // otherwise it is listed by the raw postcode string.
                Locality suburb = Locality.findLocalityByPostcode(this, searchString);
                if (suburb != null) {
                    adapter = new FuelDataListFragmentStatePagerAdapter(this, getSupportFragmentManager(),
                            Preferences.getFuelTypes(this), FuelDataListFragmentStatePagerAdapter.KEY_TYPE_SUBURB, suburb.getLocation());
                } else {
                    adapter = new FuelDataListFragmentStatePagerAdapter(this, getSupportFragmentManager(),
                            Preferences.getFuelTypes(this), FuelDataListFragmentStatePagerAdapter.KEY_TYPE_POSTCODE, searchString);
                }

                mPager.setAdapter(adapter);
                // The tab strip reads the pager's adapter when bound, so the adapter is set first.
                mTabs.setViewPager(mPager);
                mTabs.setIndicatorColorResource(R.color.tab_indicator_color);
            }
            else if (searchString != null){
                mSuburb = new FuelLocation(searchString, "");
                FuelType[] fuelTypes = Preferences.getFuelTypes(this);
                if (fuelTypes == null || fuelTypes.length == 0) {
                    loadFailNoFuelType();
                    return;
                }

                mLoadView.setLoadSucceed();
                FuelDataListFragmentStatePagerAdapter adapter = new FuelDataListFragmentStatePagerAdapter(this, getSupportFragmentManager(),
                        Preferences.getFuelTypes(this), FuelDataListFragmentStatePagerAdapter.KEY_TYPE_SUBURB, searchString);

                mPager.setAdapter(adapter);
                mTabs.setViewPager(mPager);
                mTabs.setIndicatorColorResource(R.color.tab_indicator_color);
            }
        } else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
            // A suggestion supplies the suburb name in its extra data and the postcode as the data
            // URI's path.
            String suburbName = intent.getExtras().getString(SearchManager.EXTRA_DATA_KEY);
            String postcode = intent.getData().getPath();

            mSuburb = new FuelLocation(suburbName, postcode);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(suburbName);
            }

            FuelType[] fuelTypes = Preferences.getFuelTypes(this);
            if (fuelTypes == null || fuelTypes.length == 0) {
                loadFailNoFuelType();
                return;
            }

            mLoadView.setLoadSucceed();
            // Suggestions are always listed by suburb name, even though a postcode is also known.
            FuelDataListFragmentStatePagerAdapter adapter = new FuelDataListFragmentStatePagerAdapter(this, getSupportFragmentManager(),
                    Preferences.getFuelTypes(this), FuelDataListFragmentStatePagerAdapter.KEY_TYPE_SUBURB, suburbName);

            mPager.setAdapter(adapter);
            mTabs.setViewPager(mPager);
            mTabs.setIndicatorColorResource(R.color.tab_indicator_color);
        }
    }

    private void addSuburb(FuelLocation location) {
        // The only caller passes mSuburb, so this check skips saving when no location was parsed
        // from the intent.
        if (location != null) {
            LocalSQLiteOpenHelper sqliteHelper = new LocalSQLiteOpenHelper(this);
            sqliteHelper.addLocation(mSuburb);
            Toast.makeText(this, R.string.added_to_locations, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadFailNoFuelType() {
        // Leaves the load view's message as the only content by removing the pager's adapter and
        // hiding the pager and tabs.
        mLoadView.setFuelTypeNotSelected();
        mPager.setAdapter(null);
        mPager.setVisibility(View.GONE);
        mTabs.setVisibility(View.GONE);
    }
}
