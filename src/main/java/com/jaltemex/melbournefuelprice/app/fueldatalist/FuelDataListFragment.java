/*
 * Shows one fuel type's price list for a suburb or postcode, as one page of the pager built by
 * FuelDataListFragmentStatePagerAdapter. Its arguments carry the fuel type id (EXTRA_UID), the key
 * type (EXTRA_SUBJECT) and the key (EXTRA_STREAM). Those arguments go through loadFeed to the
 * loader, and onLoadFinished picks this fragment's fuel type out of the result map. The outcome
 * either fills the card list or sets an error state on the load view. The loaded feed is kept in
 * mFuelFeed so that card taps can pass the whole list on to FuelDataActivity. The refresh menu
 * action destroys the loader and runs loadFeed again.
 */
package com.jaltemex.melbournefuelprice.app.fueldatalist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.app.fueldata.FuelDataActivity;
import com.jaltemex.melbournefuelprice.content.FuelFeedLoader;
import com.jaltemex.melbournefuelprice.content.FuelFeedLoader.FuelFeedLoadResult;
import com.jaltemex.melbournefuelprice.model.FuelData;
import com.jaltemex.melbournefuelprice.model.FuelFeed;
import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.model.FuelStation;
import com.jaltemex.melbournefuelprice.model.FuelType;
import com.jaltemex.melbournefuelprice.sqlite.LocalSQLiteOpenHelper;
import com.jaltemex.melbournefuelprice.util.ContentUtils;
import com.jaltemex.melbournefuelprice.widget.FuelDataCardAdapter;
import com.jaltemex.melbournefuelprice.widget.FuelDataCardAdapter.OnFuelDataCardClickListener;
import com.jaltemex.melbournefuelprice.widget.LoadView;

import java.util.ArrayList;
import java.util.Map;

/**
 * A list fragment which shows fuel data.
 */
public class FuelDataListFragment extends Fragment {

    /** The loader ID for the {@link FuelFeed} data */
    private static final int FEED_LOADER_ID = 0;

    /** The loader callback */
    private final LoaderManager.LoaderCallbacks<Map<FuelType, FuelFeedLoadResult>> mLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<Map<FuelType, FuelFeedLoadResult>>() {
        /**
         * {@inheritDoc}
         */
        @Override
        public Loader<Map<FuelType, FuelFeedLoadResult>> onCreateLoader(int id, Bundle args) {
            // Both keys come from the pager adapter's getItem, which always puts them into the
            // fragment's arguments.
            int keyType = args.getInt(Intent.EXTRA_SUBJECT);
            String key = args.getString(Intent.EXTRA_STREAM);
            FuelFeedLoader loader = null;
            switch (keyType) {
                case FuelDataListFragmentStatePagerAdapter.KEY_TYPE_SUBURB:
                    // mFuelType is already set here, because loadFeed assigns it before calling
                    // initLoader.
                    loader = new FuelFeedLoader(getActivity(),
                            mFuelType, key);
                    break;
                case FuelDataListFragmentStatePagerAdapter.KEY_TYPE_POSTCODE:
                    // A postcode key arrives as a string and is parsed, so "3053" becomes 3053; a
                    // non-numeric key makes Integer.valueOf throw NumberFormatException.
                    loader = new FuelFeedLoader(getActivity(), mFuelType, Integer.valueOf(key));
                    break;
            }

            return loader;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLoadFinished(Loader<Map<FuelType, FuelFeedLoadResult>> loader,
                                   Map<FuelType, FuelFeedLoadResult> data) {
            if (data != null) {
                // The loader returns a map keyed by fuel type, so only this page's type is read
                // from it.
                FuelFeedLoadResult result = data.get(mFuelType);
                // There are three outcomes: the load ran, no network, and any other code is shown
                // as feed not found.
                switch (result.getResult()) {
                    case FuelFeedLoadResult.RESULT_SUCCESS:
                        // loaded; the feed itself also has to report success
                        if (result.getFuelFeed().getResultCode() == FuelFeed.RESULT_SUCCESS) {
                            // Kept for the card click listener, which needs the full list and each
                            // card's index in it.
                            mFuelFeed = result.getFuelFeed();
                            loadFeedSucceed(mFuelFeed);
                        } else {
                            loadFeedFailNoFeedContent();
                        }
                        break;
                    case FuelFeedLoadResult.RESULT_NO_NETWORK:
                        loadFeedFailNoNetwork();
                        break;
                    default:
                        loadFeedFailNoFeed();
                        break;
                }
            } else {
                // A null map from the loader is shown the same way as a missing feed.
                loadFeedFailNoFeed();
            }
        }

        @Override
        public void onLoaderReset(Loader<Map<FuelType, FuelFeedLoadResult>> loader) {
        }
    };

    /** The card clicked callback*/
    private final OnFuelDataCardClickListener mFuelDataCardListener
            = new OnFuelDataCardClickListener() {
        @Override
        public void onFuelDataCardClicked(int position) {
            FuelData fuelData = mFuelDataAdapter.getItem(position);
            // indexOf matches with equals and returns -1 when no entry matches; the index tells
            // FuelDataActivity which entry to open first.
            int uid = mFuelFeed.getAllFuelData().indexOf(fuelData);

            // construct intent to start fuel data activity
            Intent intent = new Intent();
            // If the fuel type id matched no type, the tap does nothing.
            if (mFuelType != null) {
                intent.putExtra(Intent.EXTRA_TITLE, mFuelType.getTypeDisplayName(getActivity()));
                // The whole feed list is sent, so FuelDataActivity receives every entry along with
                // the tapped one's index.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        mFuelFeed.getAllFuelData());
                intent.putExtra(Intent.EXTRA_UID, uid);
                intent.setClass(getActivity(), FuelDataActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public boolean onFuelDataCardMenuItemClicked(MenuItem menuItem, int position) {
            // True tells the caller the item was handled; only an unknown menu id returns false.
            boolean result = true;
            FuelData fuelData = mFuelDataAdapter.getItem(position);
            FuelStation fuelStation = fuelData.getStation();
            FuelLocation location = fuelStation.getSuburb();
            if (menuItem.getItemId() == R.id.menu_share) {
                ContentUtils.shareFuelData(getActivity(), fuelData, mFuelType);
            } else if (menuItem.getItemId() == R.id.menu_navigate) {
                // This geo: URI searches by street address rather than coordinates. For example,
                // "geo:0,0?q=1 Main St, Carlton VIC 3053", the query encoded.
                String params = "geo:0,0?q=" + Uri.encode(fuelStation.getAddress() + ", "
                        + location.getName() + " VIC " + location.getPostcode());
                startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse(params)));
            } else if (menuItem.getItemId() == R.id.menu_add) {
                // A new helper is opened on each tap to store the station in the local database.
                LocalSQLiteOpenHelper db = new LocalSQLiteOpenHelper(getActivity());
                db.addStation(fuelStation);
                Toast.makeText(getActivity(), getString(R.string.added_to_stations),
                        Toast.LENGTH_SHORT).show();
            } else {
                result = false;
            }

            return result;
        }
    };

    // Instance fields

    /** The list of fuel data card */
    private ListView mListView;

    /** The loading view */
    private LoadView mLoadingView;

    /** The fuel data card adapter */
    private FuelDataCardAdapter mFuelDataAdapter;

    /** The fuel data type */
    private FuelType mFuelType;

    private FuelFeed mFuelFeed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the refresh action would never reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, which the InflateParams suppression above allows.
        View view = inflater.inflate(R.layout.fuel_data_list_fragment, null);

        // These views are used by loadFeed and clearFuelFeed, so onCreateView has to run before
        // either of them.
        mListView = (ListView) view.findViewById(R.id.fuel_data_card_list);
        mLoadingView = (LoadView) view.findViewById(R.id.load_view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Loading starts here, after the views exist and getActivity() is attached.
        loadFeed(args);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_refresh:
                refresh();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    // region Loading and Refreshing

    /**
     * Loads the fuel feed.
     */
    private void loadFeed(Bundle args) {
        // Reset UI state first
        mLoadingView.setLoading();
        // Hides the list and clears the old adapter, so stale cards are not shown while loading.
        clearFuelFeed();

        // Reset private variable
        mFuelFeed = null;
        // Must run before initLoader, because both onCreateLoader and onLoadFinished read
        // mFuelType.
        mFuelType = FuelType.findFuelTypeById(args.getInt(Intent.EXTRA_UID));

        // If a loader with this id already exists, initLoader reuses it and hands back its last
        // result; that is why refresh destroys it first.
        getLoaderManager().initLoader(FEED_LOADER_ID, args, mLoaderCallbacks);
    }

    private void loadFeedSucceed(FuelFeed fuelFeed) {
        mLoadingView.setLoadSucceed();
        showFuelFeed(fuelFeed);
    }

    private void loadFeedFailNoFeedContent() {
        mLoadingView.setFeedContentNotFound();
        clearFuelFeed();
    }

    private void loadFeedFailNoNetwork() {
        mLoadingView.setNetworkNotConnected();
        clearFuelFeed();
    }

    private void loadFeedFailNoFeed() {
        mLoadingView.setFeedNotFound();
        clearFuelFeed();
    }

    /**
     * Shows the fuel feed on the UI.
     */
    private void showFuelFeed(FuelFeed fuelFeed) {
        ArrayList<FuelData> fuelDataCardList = fuelFeed.getAllFuelData();

        // Each successful load builds a new adapter that replaces the previous one.
        mFuelDataAdapter = new FuelDataCardAdapter(getActivity(), fuelDataCardList);
        mFuelDataAdapter.setOnFuelDataCardClickListener(mFuelDataCardListener);
        mListView.setAdapter(mFuelDataAdapter);

        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears all data shown on the UI.
     */
    private void clearFuelFeed() {
        // Dropping the feed stops a later card tap from using data from an earlier, superseded
        // load.
        mFuelFeed = null;

        // The adapter is null until the first successful load.
        if (mFuelDataAdapter != null) {
            mFuelDataAdapter.clear();
            mFuelDataAdapter.notifyDataSetChanged();
        }
        mListView.setVisibility(View.GONE);
    }

    /**
     * Refresh the list by restarting loaders.
     */
    private void refresh() {
        // Destroying the loader makes the following initLoader create a fresh one, so the data is
        // loaded again.
        getLoaderManager().destroyLoader(FEED_LOADER_ID);
        Bundle args = getArguments();
        loadFeed(args);
    }

    // endregion
}
