/*
 * Shows one fuel-price entry with its price, brand, street address with suburb, postcode and a map
 * of the station. The entry arrives in the fragment arguments under EXTRA_STREAM.
 * onActivityCreated fills the text views and starts a loader with the station; the loaded Address
 * is kept in mAddress and drawn on the map. A marker tap uses mAddress and mStation to open an
 * external map app. The menu saves the station to the local database or shares the entry. Each
 * lifecycle callback is forwarded to the MapView, which needs them to work.
 */
package com.jaltemex.melbournefuelprice.app.fueldata;

import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.content.SiteAddressLoader;
import com.jaltemex.melbournefuelprice.model.FuelData;
import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.model.FuelStation;
import com.jaltemex.melbournefuelprice.model.FuelType;
import com.jaltemex.melbournefuelprice.sqlite.LocalSQLiteOpenHelper;
import com.jaltemex.melbournefuelprice.util.ContentUtils;

import java.util.Locale;

public class FuelDataFragment extends Fragment {

    /**
     * Loader id; it only has to be unique within this fragment's LoaderManager.
     */
    private static final int SITE_ADDRESS_LOADER = 0;
    /**
     * Fallback camera centre, used before and without a loaded address.
     */
    private static final LatLng MELBOURNE = new LatLng(-37.81, 144.96);

    private TextView mPriceView;
    private TextView mBrandView;
    private TextView mAddressView;
    private TextView mPostcodeView;
    private MapView mMapView;

    private FuelData mFuelData;
    private FuelStation mStation;
    /**
     * Stays null until the loader delivers a result; the marker listener reads it.
     */
    private Address mAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fuel_data_fragment, container, false);

        mPriceView = (TextView) view.findViewById(R.id.price);
        mBrandView = (TextView) view.findViewById(R.id.brand);
        mAddressView = (TextView) view.findViewById(R.id.address);
        mPostcodeView = (TextView) view.findViewById(R.id.postcode);
        mMapView = (MapView) view.findViewById(R.id.map_view);

        mMapView.setClickable(true);
        // The MapView is created with the saved state and resumed right away; onResume later runs
        // again from this fragment's own onResume.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        GoogleMap googleMap = mMapView.getMap();
        // This enables the my-location layer and routes marker taps to mListener.
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnMarkerClickListener(mListener);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        // The entry is placed here by FuelDataFragmentStatePagerAdapter.getItem.
        mFuelData = getArguments().getParcelable(Intent.EXTRA_STREAM);
        mStation = mFuelData.getStation();

        float price = mFuelData.getPriceInCents();
        // Every text field starts as the "unknown" string and is replaced only when the station,
        // and for suburb and postcode also its suburb object, are present.
        String brand = activity.getString(R.string.unknown);
        String address = activity.getString(R.string.unknown);
        String suburb = activity.getString(R.string.unknown);
        String postcode = activity.getString(R.string.unknown);

        if (mFuelData != null && mStation != null) {
            brand = mStation.getBrand();
            address = mStation.getAddress();
            FuelLocation suburbObj = mStation.getSuburb();

            if (suburbObj != null) {
                suburb = suburbObj.getName();
                postcode = suburbObj.getPostcode();
            }
        }

        mPriceView.setText(String.valueOf(price));
        mBrandView.setText(brand);
        mAddressView.setText(address + ", " + suburb);
        // The postcode text differs by orientation: ", VIC 3000" in landscape and "VIC 3000"
        // otherwise.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPostcodeView.setText(", VIC " + postcode);
        } else {
            mPostcodeView.setText("VIC " + postcode);
        }

        Bundle arg = new Bundle();
        arg.putParcelable(Intent.EXTRA_STREAM, mStation);
        // initLoader reuses an existing loader with this id, for example after a configuration
        // change, and redelivers its last result; onCreateLoader runs only when none exists.
        getLoaderManager().initLoader(SITE_ADDRESS_LOADER, arg, mLoaderCallbacks);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fuel_data_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_add:
                // The station is written through the local SQLite helper, and then a short toast
                // confirms it.
                LocalSQLiteOpenHelper sqliteHelper = new LocalSQLiteOpenHelper(getActivity());
                sqliteHelper.addStation(mStation);
                Toast.makeText(
                        getActivity(),
                        getString(R.string.added_to_stations),
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_share:
                if (getActivity() != null) {
                    // The title falls back to an empty string when there is no action bar.
                    String title = "";
                    ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

                    if (actionBar != null) {
                        // The action bar title was set by FuelDataActivity from EXTRA_TITLE and is
                        // used as the fuel-type name for the lookup below.
                        title = (String) actionBar.getTitle();
                    }

                    ContentUtils.shareFuelData(
                            getActivity(),
                            mFuelData,
                            FuelType.findFuelTypeByName(getActivity(), title));
                }
            break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lifecycle overrides below each pass the same event on to the MapView.
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * The camera always jumps to MELBOURNE at zoom 13 first; for a non-null address it then
     * animates to the address at the same zoom and adds a marker there. A null address leaves the
     * map on the fallback centre with no marker.
     */
    private void showAddressOnMap(Address address) {
        MapsInitializer.initialize(getActivity());
        GoogleMap googleMap = mMapView.getMap();
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MELBOURNE, 13));

        if (address != null) {
            LatLng coordinates = new LatLng(address.getLatitude(), address.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(coordinates).zoom(13).build();

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            googleMap.addMarker(new MarkerOptions().position(
                    new LatLng(address.getLatitude(), address.getLongitude())));
        }
    }

    /**
     * Returning true consumes the tap, so the map's default marker behaviour is skipped and only
     * the ACTION_VIEW intent is started.
     */
    private final GoogleMap.OnMarkerClickListener mListener =
            new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Builds a geo URI such as "geo:-37.810000,144.960000?z=13&q=name, address,
                    // suburb" (the query encoded) for an external map app.
                    String coordinates =
                            String.format(Locale.US, "geo:%f,%f?z=%d&q=%s",
                                    mAddress.getLatitude(), mAddress.getLongitude(), 13,
                                    Uri.encode(mStation.getName() + ", " +
                                            mStation.getAddress() + ", " +
                                            mStation.getSuburb().getName()));

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(coordinates));

                    startActivity(intent);

                    return true;
                }
            };


    private final LoaderManager.LoaderCallbacks<Address> mLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<Address>() {

                @Override
                public Loader<Address> onCreateLoader(int id, Bundle args) {
                    // The station comes from the Bundle built in onActivityCreated; with no
                    // station, no loader is created.
                    FuelStation site = args.getParcelable(Intent.EXTRA_STREAM);
                    if (site != null) {
                        return new SiteAddressLoader(getActivity(), site);
                    } else {
                        return null;
                    }
                }

                @Override
                public void onLoadFinished(Loader<Address> loader, Address data) {
                    // The address is stored before drawing so later marker taps can use it; a null
                    // result still reaches showAddressOnMap, which then only centres on the
                    // fallback.
                    mAddress = data;
                    showAddressOnMap(mAddress);
                }

                @Override
                public void onLoaderReset(Loader<Address> loader) {

                }
            };

}
