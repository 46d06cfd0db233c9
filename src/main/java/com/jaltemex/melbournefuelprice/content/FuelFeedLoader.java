package com.jaltemex.melbournefuelprice.content;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.google.common.io.CharStreams;
import com.jaltemex.melbournefuelprice.model.FuelFeed;
import com.jaltemex.melbournefuelprice.model.FuelType;
import com.jaltemex.melbournefuelprice.util.MobilityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * An {@code AsyncTaskLoader} that will load fuel feed information from FuelFeed server.
 */
public class FuelFeedLoader extends AsyncTaskLoader<Map<FuelType, FuelFeedLoader.FuelFeedLoadResult>> {

    private static final String LOG_TAG = "FuelFeedLoader";
    private static final int CONNECTION_CONNECT_TIMEOUT = 10 * 1000;
    private static final int CONNECTION_READ_TIMEOUT = 10 * 1000;
    /**
     * %s is the URL-encoded suburb or the postcode, and %d is FuelType.getTypeId().
     */
    private static final String FUEL_FEED_URL_SUBURB = "http://www.racv.com.au/fuel/FuelFeed?url=localitysearch&Locality=%s&fuelType=%d";
    private static final String FUEL_FEED_URL_POSTCODE = "http://www.racv.com.au/fuel/FuelFeed?url=postcode&postcode=%s&fuelType=%d";

    /**
     * Only one location is used per loader. A non-null suburb wins over the postcode, and a
     * postcode of 0 means none.
     */
    private final int mPostcode;
    private final String mSuburb;
    private final FuelType[] mFuelTypes;

    private Map<FuelType, FuelFeedLoadResult> mLoadResultMap;

    /**
     * Create a loader for a single fuel type at a postcode.
     *
     * @param context Context of calling activity.
     * @param fuelType Fuel feed information will be load at this fuel type.
     * @param postcode Fuel feed information will be load at this postcode.
     */
    public FuelFeedLoader(Context context, FuelType fuelType, int postcode) {
        this(context, new FuelType[]{fuelType}, postcode, null);
    }

    /**
     * Create a loader for a single fuel type at a suburb.
     *
     * @param context Context of calling activity.
     * @param fuelType Fuel feed information will be load at this fuel type.
     * @param suburb Fuel feed information will be load at this suburb.
     */
    public FuelFeedLoader(Context context, FuelType fuelType, String suburb) {
        this(context, new FuelType[]{fuelType}, 0, suburb);
    }

    /**
     * Create a loader for several fuel types at a suburb.
     *
     * @param context Context of calling activity.
     * @param fuelTypes Fuel feed information will be load at these fuel types.
     * @param suburb Fuel feed information will be load at this suburb.
     */
    public FuelFeedLoader(Context context, FuelType[] fuelTypes, String suburb) {
        this(context, fuelTypes, 0, suburb);
    }

    private FuelFeedLoader(Context context, FuelType[] fuelTypes, int postcode, String suburb) {
        super(context);

        mFuelTypes = fuelTypes;
        mPostcode = postcode;
        mSuburb = suburb;
    }

    /**
     * Construct the url and call the remote api, return the parsed result.
     *
     * @return The load result of each fuel type.
     */
    @Override
    public Map<FuelType, FuelFeedLoadResult> loadInBackground() {
        Map<FuelType, FuelFeedLoadResult> fuelFeedLoadResultMap = new HashMap<>();

        // Every requested fuel type gets a map entry. The value is null if neither a suburb nor a
        // non-zero postcode is set. A repeated fuel type keeps only the last result.
        for (FuelType fuelType : mFuelTypes) {
            FuelFeedLoadResult loadResult = null;
            if (mSuburb != null) {
                // One HTTP request per fuel type, run sequentially. Each request has 10 s connect
                // and 10 s read timeouts.
                loadResult = loadFuelFeed(fuelType.getTypeId(), mSuburb);
            } else if (mPostcode != 0) {
                loadResult = loadFuelFeed(fuelType.getTypeId(), mPostcode);
            }

            fuelFeedLoadResultMap.put(fuelType, loadResult);
        }


        return fuelFeedLoadResultMap;
    }

    @Override
    public void deliverResult(Map<FuelType, FuelFeedLoadResult> loadResultMap) {
        if (isReset()) {
            // Child class does not want to receive any more result
            return;
        }

        // Cached so onStartLoading can redeliver without downloading again.
        mLoadResultMap = loadResultMap;

        super.deliverResult(mLoadResultMap);
    }

    @Override
    protected void onStartLoading() {
        // If have load result already, deliver it without loading again.
        if (mLoadResultMap != null) {
            Log.d(LOG_TAG, "Deliver existing data");
            deliverResult(mLoadResultMap);
        }

        // Start loading if the content was changed or haven't take any content.
        if (takeContentChanged() || mLoadResultMap == null) {
            Log.d(LOG_TAG, "Force load new data");
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();    // Make sure loading was stopped

        mLoadResultMap = null;
    }

    private FuelFeedLoadResult loadFuelFeed(int fuelTypeId, String suburb) {
        FuelFeedLoadResult loadResult = new FuelFeedLoadResult();

        if (suburb != null) {
            try {
                // Build and format the query URL according to the suburb and fuel type.
                String encodedSuburb = URLEncoder.encode(suburb, "UTF-8").replace("+", "%20");
                String loadUrl = String.format(Locale.US, FUEL_FEED_URL_SUBURB, encodedSuburb, fuelTypeId);
                URL url = new URL(loadUrl.replaceAll(" ", "%20"));

                loadResult = loadFuelFeed(url);
            } catch (IOException e) {
                loadResult.setResult(FuelFeedLoadResult.RESULT_EXCEPTION);
                loadResult.setFuelFeed(null);
            }
        }
        return loadResult;
    }

    private FuelFeedLoadResult loadFuelFeed(int fuelTypeId, int postcode) {
        FuelFeedLoadResult loadResult = new FuelFeedLoadResult();

        // A postcode of 0 or below sends no request and returns the default RESULT_EXCEPTION.
        if (postcode > 0) {
            try {
                // Build and format the query URL according to the postcode and fuel type.
                String loadUrl = String.format(Locale.US, FUEL_FEED_URL_POSTCODE, String.valueOf(postcode), fuelTypeId);
                URL url = new URL(loadUrl.replaceAll(" ", "%20"));   // Replace the space with %20

                loadResult = loadFuelFeed(url);
            } catch (Exception e) {
                loadResult.setResult(FuelFeedLoadResult.RESULT_EXCEPTION);
                loadResult.setFuelFeed(null);
            }
        }
        return loadResult;
    }

    /**
     * Call the remote api, return the parsed result.
     *
     * @param url The remote call url to be requested.
     */
    private FuelFeedLoadResult loadFuelFeed(URL url) {
        FuelFeedLoadResult loadResult = new FuelFeedLoadResult();

        try {
            if (url != null) {
                // Checked before connecting so that no connectivity is reported as
                // RESULT_NO_NETWORK rather than RESULT_EXCEPTION.
                if (MobilityUtils.isNetworkConnected(getContext())) {
                    FuelFeed fuelFeed = downloadFuelFeed(url);
                    if (fuelFeed != null) {
                        loadResult.setResult(FuelFeedLoadResult.RESULT_SUCCESS);
                        loadResult.setFuelFeed(fuelFeed);
                    } else {
                        // fuelFeed == null indicates that the response was empty
                        loadResult.setResult(FuelFeedLoadResult.RESULT_EXCEPTION);
                    }
                } else {
                    loadResult.setResult(FuelFeedLoadResult.RESULT_NO_NETWORK);
                    loadResult.setFuelFeed(null);
                }
            }
        } catch (Exception e) {
            loadResult.setResult(FuelFeedLoadResult.RESULT_EXCEPTION);
            loadResult.setFuelFeed(null);
        }

        return loadResult;
    }

    /**
     * Connect to remote endpoint and download data.
     *
     * @param url The remote call url to be requested.
     * @return A parsed {@code FuelFeed} object according to the data returned.
     * @throws IOException
     */
    private FuelFeed downloadFuelFeed(URL url) throws IOException {
        FuelFeed fuelFeed = null;

        // Build and set up HttpURLConnection.
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
        urlConnection.setReadTimeout(CONNECTION_READ_TIMEOUT);

        InputStream inputStream = urlConnection.getInputStream();

        // Get the response returned, then release the connection.
        String json;
        try {
            json = CharStreams.toString(new InputStreamReader(inputStream, "UTF-8"));
        } finally {
            inputStream.close();
        }

        // Returns a fuelFeed object if download succeed
        if (!json.isEmpty()) {
            Log.d(LOG_TAG, "Download succeed");
            fuelFeed = new FuelFeed(json);
        } else {
            Log.d(LOG_TAG, "Download fail");
            fuelFeed = null;
        }

        return fuelFeed;
    }

    /**
     * Negative codes are failures and 0 is success. A new result starts as RESULT_EXCEPTION, so a
     * path that sets no code reports failure.
     */
    public static class FuelFeedLoadResult {

        public static final int RESULT_NO_NETWORK = -1;

        public static final int RESULT_EXCEPTION = -2;

        public static final int RESULT_SUCCESS = 0;

        private int mResult;

        private FuelFeed mFuelFeed;

        FuelFeedLoadResult() {
            // Initially, set the result code to be exception
            mResult = RESULT_EXCEPTION;
        }

        void setResult(int result) {
            mResult = result;
        }

        void setFuelFeed(FuelFeed fuelFeed) {
            mFuelFeed = fuelFeed;
        }

        public int getResult() {
            return mResult;
        }

        public FuelFeed getFuelFeed() {
            return mFuelFeed;
        }
    }

}
