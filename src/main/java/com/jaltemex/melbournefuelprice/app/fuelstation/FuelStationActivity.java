/*
 * Shows the details of one fuel station passed in the EXTRA_FUEL_STATION intent extra: header
 * text, brand logo, a price board and a map. onCreate reads the station first, then builds the
 * views and the MapView, then starts two loaders on the activity's LoaderManager. The feed loader
 * loads every fuel type from Preferences for the station's suburb and keeps the prices whose site
 * id matches this station. The address loader gets an Address for the station, which centres the
 * map and adds a marker. Tapping that marker opens a geo: view intent. The activity lifecycle
 * callbacks are forwarded to the MapView, which the MapView API requires.
 */
package com.jaltemex.melbournefuelprice.app.fuelstation;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.app.settings.Preferences;
import com.jaltemex.melbournefuelprice.content.FuelFeedLoader;
import com.jaltemex.melbournefuelprice.content.FuelFeedLoader.FuelFeedLoadResult;
import com.jaltemex.melbournefuelprice.content.SiteAddressLoader;
import com.jaltemex.melbournefuelprice.model.FuelData;
import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.model.FuelStation;
import com.jaltemex.melbournefuelprice.model.FuelType;
import com.jaltemex.melbournefuelprice.util.ContentUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fuel station details activity.
 */
public class FuelStationActivity extends AppCompatActivity {

    /** The extra key for the fuel station */
    public static final String EXTRA_FUEL_STATION
            = "com.jaltemex.melbournefuelprice.intent.extra.FUEL_STATION";

    /** Melbourne CBD coordinate */
    private static final LatLng MELBOURNE = new LatLng(-37.81, 144.96);

    /** The loader id to load station address */
    private static final int SITE_ADDRESS_LOADER = 1;

    /**
     * This id differs from SITE_ADDRESS_LOADER because both loaders share one LoaderManager.
     */
    private static final int FEED_LOADER_ID = 0;

    /** The fuel feed loader callback */
    private final LoaderManager.LoaderCallbacks<Map<FuelType, FuelFeedLoadResult>>
            mPriceLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<Map<FuelType, FuelFeedLoadResult>>() {

        @Override
        public Loader<Map<FuelType, FuelFeedLoadResult>> onCreateLoader(int id, Bundle args) {
            // The feed is loaded by suburb name and covers every fuel type the preferences return.
            FuelType[] fuelTypeArray = Preferences.getAllFuelTypes(FuelStationActivity.this);
            return new FuelFeedLoader(
                    FuelStationActivity.this, fuelTypeArray, mFuelStation.getSuburb().getName());
        }

        @Override
        public void onLoadFinished(Loader<Map<FuelType, FuelFeedLoadResult>> loader,
                                   Map<FuelType, FuelFeedLoadResult> data) {
            List<Pair<FuelType, Float>> typePriceList = new ArrayList<>();

            if (data != null) {
                // The preferences are read again here to walk the same types the loader was
                // created with, using each one as a map key.
                FuelType[] fuelTypeArray = Preferences.getAllFuelTypes(FuelStationActivity.this);

                for (FuelType fuelType : fuelTypeArray) {
                    FuelFeedLoadResult result = data.get(fuelType);
                    ArrayList<FuelData> fuelDataList = result.getFuelFeed().getAllFuelData();

                    for (FuelData fuelData : fuelDataList) {
                        // A suburb feed lists many stations, so only rows whose site id equals
                        // this station's are kept. For example, three fuel types with this station
                        // appearing in two of the feeds give two pairs.
                        if (mFuelStation.getSiteId().equals(fuelData.getStation().getSiteId())) {
                            Pair<FuelType, Float> pair
                                    = new Pair<FuelType, Float>(fuelType,
                                    fuelData.getPriceInCents());
                            typePriceList.add(pair);
                        }
                    }
                }
            }

            // Runs even when data is null; the empty list then hides the price board.
            showPriceList(typePriceList);
        }

        @Override
        public void onLoaderReset(Loader<Map<FuelType, FuelFeedLoadResult>> loader) {
        }
    };

    /** The address loader callback */
    private final LoaderManager.LoaderCallbacks<Address> mAddressLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<Address>() {
        @Override
        public Loader<Address> onCreateLoader(int id, Bundle args) {
            // The station is put under this key by updateData.
            FuelStation site = args.getParcelable(Intent.EXTRA_STREAM);
            return site != null ? new SiteAddressLoader(FuelStationActivity.this, site) : null;
        }

        @Override
        public void onLoadFinished(Loader<Address> loader, Address address) {
            // If no address comes back, the map is left as it is and no marker is added.
            if (address != null) {
                mAddress = address;
                showAddressOnMap(mAddress);
            }
        }

        @Override
        public void onLoaderReset(Loader<Address> loader) {
        }
    };

    /** The on marker clicked listener */
    private final GoogleMap.OnMarkerClickListener mListener
            = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // mAddress is set before any marker exists, since markers are only added in
            // showAddressOnMap. %f prints six decimals, so the Melbourne CBD gives
            // "geo:-37.810000,144.960000?z=13&q=..." with the query encoded.
            String params = String.format(Locale.US, "geo:%f,%f?z=%d&q=%s",
                    mAddress.getLatitude(), mAddress.getLongitude(),
                    13, Uri.encode(mFuelStation.getName() + ", " + mFuelStation.getAddress()
                    + ", " + mFuelStation.getSuburb().getName()));
            // Shows the station's name and address around the geocoded point at zoom level 13.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(params));
            startActivity(intent);
            // Returning true consumes the click, so the map's default marker behaviour does not
            // run.
            return true;
        }
    };

    /** The fuel station */
    private FuelStation mFuelStation;

    /** The map view */
    private MapView mMapView;

    /** The address for the site's address */
    private Address mAddress;

    /**
     * The order is required: setupView and the loader callbacks read mFuelStation, which setupData
     * sets, and the address callback uses the mMapView that setupView creates.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fuel_station);

        setupData();
        setupView(savedInstanceState);
        updateData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        // The action bar's home button acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_share) {
            ContentUtils.shareFuelStation(this, mFuelStation);
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    // region More management

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView does not follow the activity lifecycle on its own, so this and the overrides
        // below pass each event to it.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fuel_station_activity, menu);
        return true;
    }

    // endregion

    // region Setup

    /**
     * Setup basic data for the client.
     */
    private void setupData() {
        // note the extra data
        mFuelStation = getIntent().getParcelableExtra(EXTRA_FUEL_STATION);
    }

    /**
     * Setup the view for the activity
     * @param savedInstanceState The instance state used to setup the map view.
     */
    private void setupView(Bundle savedInstanceState) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // setup the title as the brand image
            String brand = ContentUtils.findBrandKeyword(mFuelStation.getBrand()).toUpperCase();
            actionBar.setTitle(brand);
        }

        // setup the logo image
        ImageView logoIcon = (ImageView) findViewById(R.id.brand_image);
        // Picasso loads the logo asynchronously and sets it on the ImageView once it arrives.
        Picasso.with(this).load(ContentUtils.findLogoPathByBrand(mFuelStation.getBrand()))
                .into(logoIcon);

        // setup station text details
        TextView txtName = (TextView) findViewById(R.id.name);
        txtName.setText(mFuelStation.getName());

        TextView txtAddress = (TextView) findViewById(R.id.address);
        txtAddress.setText(mFuelStation.getAddress());

        TextView txtSuburb = (TextView) findViewById(R.id.suburb);
        FuelLocation suburb = mFuelStation.getSuburb();
        // For example, this gives "Carlton, VIC 3053".
        String suburbText = suburb.getName() + ", VIC " + suburb.getPostcode();
        txtSuburb.setText(suburbText);

        // setup the map view
        mMapView = (MapView) findViewById(R.id.map_view);
        mMapView.setClickable(true);
        // The saved state is passed so the MapView can restore its own state.
        mMapView.onCreate(savedInstanceState);
        // Called at once so the map shows before the activity's own onResume forwards the event.
        mMapView.onResume();
        GoogleMap googleMap = mMapView.getMap();
        googleMap.setMyLocationEnabled(true);
        // The listener reads mAddress, which is only set once the address loader has delivered its
        // result.
        googleMap.setOnMarkerClickListener(mListener);
    }

    /**
     * Update data for the view.
     */
    private void updateData() {
        // Takes no arguments, because its callback reads mFuelStation directly.
        getSupportLoaderManager().initLoader(FEED_LOADER_ID, null, mPriceLoaderCallbacks);
        Bundle args = new Bundle();
        args.putParcelable(Intent.EXTRA_STREAM, mFuelStation);
        getSupportLoaderManager().initLoader(SITE_ADDRESS_LOADER, args, mAddressLoaderCallbacks);
    }

    /**
     * Shows the fuel type price details on a list view
     * @param typePriceList The list containing fuel data.
     */
    private void showPriceList(List<Pair<FuelType, Float>> typePriceList) {
        View priceBoard = findViewById(R.id.price_board);

        // The progress bar is hidden only when there are prices; for an empty list the whole board
        // is hidden instead.
        if (typePriceList != null && typePriceList.size() > 0) {
            priceBoard.setVisibility(View.VISIBLE);
            View progressBar = findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.GONE);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.fuel_type_price_list);
            linearLayout.setVisibility(View.VISIBLE);
            FuelPriceArrayAdapter priceArrayAdapter
                    = new FuelPriceArrayAdapter(this, typePriceList);
            for (int i = 0; i < priceArrayAdapter.getCount(); i++) {
                // Each row is inflated fresh, because no convertView or parent is passed, and is
                // then added to the LinearLayout rather than to a list view.
                View view = priceArrayAdapter.getView(i, null, null);
                // addView throws if a view already has a parent, so any parent is removed first.
                if (view.getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    viewGroup.removeView(view);
                }
                linearLayout.addView(view);
            }
        } else {
            priceBoard.setVisibility(View.GONE);
        }
    }

    // endregion

    /**
     * Shows a station address on the map.
     * @param address The station address.
     */
    private void showAddressOnMap(Address address) {
        // The maps library has to be initialized before CameraUpdateFactory is used.
        MapsInitializer.initialize(this);
        GoogleMap googleMap = mMapView.getMap();
        // initially zoom on Melbourne CBD
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(MELBOURNE,
                13.0F);
        // The map jumps to the Melbourne CBD first and then animates to the station, both at zoom
        // level 13.
        googleMap.moveCamera(cameraUpdate);

        if (address != null) {
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            // zoom the map to the station
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(
                    13.0F).build();
            cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            googleMap.animateCamera(cameraUpdate);

            // add a map marker
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(address.getLatitude(), address.getLongitude()));
            googleMap.addMarker(markerOptions);
        }
    }

    /**
     * Used only to build price rows in showPriceList; it is never attached to an AdapterView.
     */
    private class FuelPriceArrayAdapter extends ArrayAdapter<Pair<FuelType, Float>> {
        public FuelPriceArrayAdapter(Context context,
                                     List<Pair<FuelType, Float>> objects) {
            super(context, R.layout.view_station_fuel_type_price, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Pair<FuelType, Float> fuelTypeFloatPair = getItem(position);
            FuelType type = fuelTypeFloatPair.first;
            // The Float is unboxed here.
            float price = fuelTypeFloatPair.second;

            if (convertView == null) {
                // for the first time, must inflate a new view to update
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.view_station_fuel_type_price, parent, false);
            }

            TextView txtType = (TextView) convertView.findViewById(R.id.type);
            txtType.setText(type.getTypeDisplayName(getContext()));
            TextView txtPrice = (TextView) convertView.findViewById(R.id.price);
            // The raw float is shown without formatting, so 145.9f becomes "145.9".
            txtPrice.setText("" + price);

            return convertView;
        }
    }
}
