/*
 * Resolves the device's address through an AddressLoader and, when the address is in Victoria and
 * fuel types are chosen, fills a tabbed ViewPager with fuel price lists keyed by suburb or,
 * failing that, by postcode. A static cached load result is shared by every instance, so a
 * recreated fragment reuses the last address instead of restarting the loader. Refresh clears that
 * cache and destroys the loader to force a new lookup. Each load ends in one LoadView state:
 * success shows the pager and tabs, and each failure hides them and drops the adapter. The ad view
 * follows the fragment's pause, resume and destroy calls, and the options menu offers refresh and
 * save-location actions.
 */
package com.jaltemex.melbournefuelprice.app.home.findnow;

import android.app.Activity;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.app.fueldatalist.FuelDataListFragmentStatePagerAdapter;
import com.jaltemex.melbournefuelprice.app.home.HomeFragment;
import com.jaltemex.melbournefuelprice.app.settings.Preferences;
import com.jaltemex.melbournefuelprice.content.AddressLoader;
import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.model.FuelType;
import com.jaltemex.melbournefuelprice.sqlite.LocalSQLiteOpenHelper;
import com.jaltemex.melbournefuelprice.util.GoogleAnalyticsUtils;
import com.jaltemex.melbournefuelprice.util.MobilityUtils;
import com.jaltemex.melbournefuelprice.widget.LoadView;

/*
 * Fragment that finds the user's address and shows fuel feed lists for the user's suburb or postcode.
 */

public class FindNowFragment extends HomeFragment {

  private static final String LOG_TAG = "FindNowFragment";

  private static final int ADDRESS_LOADER_ID = 0;
  /**
   * Static, so it outlives this fragment instance and is shared by all of them. Null means no
   * address has been loaded since start or since the last refresh, which makes loadAddress start
   * the loader.
   */
  private static AddressLoader.AddressLoadResult mCachedLoadResult = null;

  private LoadView mLoadView;
  private ViewPager mPager;
  private PagerSlidingTabStrip mTabs;
  private AdView mAdView;

  // Creates the address Loader, then caches and shows its result.
  private final LoaderManager.LoaderCallbacks<AddressLoader.AddressLoadResult> mLoaderCallbacks
      = new LoaderManager.LoaderCallbacks<AddressLoader.AddressLoadResult>() {

    @Override
    public Loader<AddressLoader.AddressLoadResult> onCreateLoader(int id, Bundle args) {
      // The id and args are not used because loadAddress always starts this callback with
      // ADDRESS_LOADER_ID and null args.
      return new AddressLoader(getActivity());
    }

    @Override
    public void onLoadFinished(final Loader<AddressLoader.AddressLoadResult> loader, final AddressLoader.AddressLoadResult addressLoadResult) {
      // Cached before showing so that add() can save this address and later loadAddress calls skip
      // the loader.
      mCachedLoadResult = addressLoadResult;
      showLoadResult(mCachedLoadResult);
    }

    @Override
    public void onLoaderReset(Loader<AddressLoader.AddressLoadResult> loader) {

    }
  };

  /**
   * Registered in onAttach and removed in onDetach, so a fuel type change in preferences reloads
   * the lists only while the fragment is attached.
   */
  private final Preferences.OnFuelTypeChangeListener mListener = new Preferences.OnFuelTypeChangeListener() {
    @Override
    public void onFuelTypeChange(FuelType[] types) {
      if(types == null || types.length == 0) {
        loadFailNoFuelType();
      }
      else {
        // The new types are passed through, but refresh(FuelType[]) only checks that some exist;
        // loadFuelFeed reads the types again from Preferences.
        refresh(types);
      }
    }
  };

  public FindNowFragment() {
    super(FIND_NOW_FRAGMENT_ID);
  }

  @Override
  public String getTitle() {
    return getString(R.string.find_now_title);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, onOptionsItemSelected would not receive the refresh and add actions.
    setHasOptionsMenu(true);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    GoogleAnalyticsUtils.sendAnalytics(activity, getString(R.string.ga_screen_find_now_fragment));

    // Registers fuel type change listener.
    Preferences.registerOnFuelTypeChangeListener(mListener);
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Removes fuel type change listener.
    Preferences.removeOnFuelTypeChangeListener(mListener);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    final View root = inflater.inflate(R.layout.find_now_fragment, container, false);
    mLoadView = (LoadView) root.findViewById(R.id.load_view);
    mPager = (ViewPager) root.findViewById(R.id.pager);
    mTabs = (PagerSlidingTabStrip) root.findViewById(R.id.tabs);
    mAdView = (AdView) root.findViewById(R.id.ad_view);

    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);

    // The fuel type check comes before any address lookup, so with no types chosen the loader is
    // never started.
    FuelType[] fuelTypes = Preferences.getFuelTypes(getActivity());
    if(fuelTypes == null || fuelTypes.length == 0) {
      loadFailNoFuelType();
    }
    else {
      loadAddress();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
      case R.id.action_refresh:
        refresh();
        break;
      case R.id.action_add:
        add();
        break;
      default:
        // Unhandled items go to HomeFragment, and its result is returned.
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (mAdView != null) {
      mAdView.destroy();
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    if (mAdView != null) {
      mAdView.pause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    if (mAdView != null) {
      mAdView.resume();
    }
  }

  private void loadAddress() {
    // Puts the UI in its loading state first. Either path then ends in showLoadResult: the loader
    // calls it later, or the cached result is shown at once.
    mLoadView.setLoading();
    mPager.setAdapter(null);
    mPager.setVisibility(View.GONE);
    mTabs.setVisibility(View.GONE);

    if (mCachedLoadResult == null) {
      Log.d(LOG_TAG, "Load new address");
      // initLoader reuses an existing loader with this id and redelivers its result, which is why
      // refresh destroys the loader first.
      getLoaderManager().initLoader(ADDRESS_LOADER_ID, null, mLoaderCallbacks);
    }
    else {
      Log.d(LOG_TAG, "Use cached address");
      showLoadResult(mCachedLoadResult);
    }
  }

  /**
   * A null result also counts as not found. An address found outside Victoria gets its own failure
   * state.
   */
  private void showLoadResult(AddressLoader.AddressLoadResult addressLoadResult) {
    // A successful result whose address passes MobilityUtils.isVictoriaAddress loads the feed.
    // Result codes not matched by the switch leave the LoadView in its loading state.
    if (addressLoadResult != null) {
      switch(addressLoadResult.getResult()) {
        case AddressLoader.AddressLoadResult.RESULT_SUCCESS:
          final Address address = addressLoadResult.getAddress();
          if (MobilityUtils.isVictoriaAddress(address)) {
            loadFuelFeed(address);
          }
          else {
            loadFailNoState();
          }
          break;
        case AddressLoader.AddressLoadResult.RESULT_NO_LOCATION_PROVIDERS:
          loadFailNoLocationProviders();
          break;
        case AddressLoader.AddressLoadResult.RESULT_NO_ADDRESS:
          loadFailNoAddress();
          break;
      }
    }
    else {
      loadFailNoAddress();
    }
  }

  /**
   * Marks the load as succeeded before checking the address and fuel types. The types are read
   * from Preferences rather than passed in, so they reflect the current selection.
   */
  private void loadFuelFeed(Address address) {
    mLoadView.setLoadSucceed();
    mPager.setVisibility(View.VISIBLE);
    mTabs.setVisibility(View.VISIBLE);

    if (address != null) {
      Activity activity = getActivity();
      FuelType[] fuelTypes = Preferences.getFuelTypes(activity);
      if(fuelTypes!= null && fuelTypes.length != 0) {
        // A locality such as "Richmond" searches by that name. A null or "" locality falls back to
        // the postcode, which may itself be null.
        String suburb = address.getLocality();

        FuelDataListFragmentStatePagerAdapter adapter;
        if (suburb != null && !suburb.isEmpty()) {
          adapter = new FuelDataListFragmentStatePagerAdapter(activity, getChildFragmentManager(), fuelTypes, FuelDataListFragmentStatePagerAdapter.KEY_TYPE_SUBURB, suburb);
        }
        else {
          adapter = new FuelDataListFragmentStatePagerAdapter(activity, getChildFragmentManager(), fuelTypes, FuelDataListFragmentStatePagerAdapter.KEY_TYPE_POSTCODE, address.getPostalCode());
        }
        mPager.setAdapter(adapter);
        // setViewPager reads the pager's adapter, so the adapter has to be set before this call.
        mTabs.setViewPager(mPager);
        mTabs.setIndicatorColorResource(R.color.tab_indicator_color);
      }
    }
  }

  /**
   * Each failure method pairs a LoadView message with hiding the pager and tabs and clearing the
   * adapter, so no list from an earlier address stays on screen.
   */
  private void loadFailNoAddress() {
    mLoadView.setAddressNotFound();
    mPager.setAdapter(null);
    mPager.setVisibility(View.GONE);
    mTabs.setVisibility(View.GONE);
  }

  private void loadFailNoLocationProviders() {
    mLoadView.setLocationProvidersNotFound();
    mPager.setAdapter(null);
    mPager.setVisibility(View.GONE);
    mTabs.setVisibility(View.GONE);
  }

  private void loadFailNoFuelType() {
    mLoadView.setFuelTypeNotSelected();
    mPager.setAdapter(null);
    mPager.setVisibility(View.GONE);
    mTabs.setVisibility(View.GONE);
  }

  private void loadFailNoState() {
    mLoadView.setStateNotInVIC();
    mPager.setAdapter(null);
    mPager.setVisibility(View.GONE);
    mTabs.setVisibility(View.GONE);
  }

  private void refresh() {
    // Clearing the static cache and destroying the loader together force a new address lookup.
    // Without the destroy, initLoader would hand back the old loader's result.
    mCachedLoadResult = null;
    getLoaderManager().destroyLoader(ADDRESS_LOADER_ID);

    FuelType[] fuelTypes = Preferences.getFuelTypes(getActivity());
    if(fuelTypes == null || fuelTypes.length == 0) {
      loadFailNoFuelType();
    }
    else {
      loadAddress();
    }
  }

  /**
   * Same as refresh(), but it checks the types delivered by the listener instead of reading
   * Preferences.
   */
  private void refresh(FuelType[] typeArray) {
    mCachedLoadResult = null;
    getLoaderManager().destroyLoader(ADDRESS_LOADER_ID);

    if(typeArray == null || typeArray.length == 0) {
      loadFailNoFuelType();
    }
    else {
      loadAddress();
    }
  }

  private void add() {
    // Does nothing until a load result is cached. For example, locality "Richmond" with postcode
    // "3121" is saved as ("RICHMOND", "3121"), and a null locality is saved as "".
    if (mCachedLoadResult != null) {
      Address address = mCachedLoadResult.getAddress();
      if (address != null) {
        String locality = address.getLocality();
        FuelLocation fuelLocation = new FuelLocation(locality != null ? locality.toUpperCase() : "", address.getPostalCode());
        Activity activity = getActivity();
        LocalSQLiteOpenHelper localSqLiteOpenHelper = new LocalSQLiteOpenHelper(activity);
        localSqLiteOpenHelper.addLocation(fuelLocation);
        Toast.makeText(activity, R.string.added_to_locations, Toast.LENGTH_SHORT).show();
      }
    }

  }
}
