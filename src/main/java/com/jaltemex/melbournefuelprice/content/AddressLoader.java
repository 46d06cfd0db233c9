package com.jaltemex.melbournefuelprice.content;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

import com.jaltemex.melbournefuelprice.util.MobilityUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Waits for one location fix, then reverse-geocodes it to a single Address. The result is cached
 * and redelivered until reset.
 */
public class AddressLoader extends AsyncTaskLoader<AddressLoader.AddressLoadResult> {

    /**
     * 5000 ms. The timeout timer fires after this, and the loading thread waits at most twice
     * this, 10000 ms.
     */
    private static final int TIMEOUT_ADDRESS_REQUEST = 5 * 1000;

    private final Lock mLock = new ReentrantLock();
    private final Condition mLocationReadyCondition = mLock.newCondition();

    private AddressLoadResult mLoadResult;
    private Location mLocation;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Called by the LocationManager with a location update, or by the timeout timer with null.
            // A null location is ignored.
            if (location != null) {
                // Condition.signalAll requires holding the lock, otherwise
                // IllegalMonitorStateException is thrown.
                mLock.lock();   // Acquire the lock
                mLocation = location;
                mLocationReadyCondition.signalAll();    // Location is ready and signal the condition to stop waiting.
                mLock.unlock(); // Release the lock
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AddressLoader(final Context context) {
        super(context);
    }

    /**
     * Do the geocoding to convert location to address.
     */
    @Override
    public AddressLoadResult loadInBackground() {
        // Blocks this background thread for up to 10 s while waiting for a fix.
        AddressLoadResult loadResult = requestUpdateLocation();
        switch (loadResult.getResult()) {
            case AddressLoadResult.RESULT_INTERMEDIATE:
                // Only RESULT_INTERMEDIATE guarantees mLocation was set. Every other code is
                // returned unchanged.
                Address address = getAddress(mLocation);
                if (address != null) {
                    loadResult.setAddress(address);
                    loadResult.setResult(AddressLoadResult.RESULT_SUCCESS);
                } else {
                    loadResult.setResult(AddressLoadResult.RESULT_NO_ADDRESS);
                }
                break;
            default:
        }
        return loadResult;
    }

    @Override
    public void deliverResult(AddressLoadResult loadResult) {
        if (isReset()) {
            // Child class does not want to receive any more result
            return;
        }

        // Cached so onStartLoading can redeliver without asking for a new fix.
        mLoadResult = loadResult;

        super.deliverResult(loadResult);
    }

    @Override
    protected void onStartLoading() {
        // If have load result already, deliver it without loading again.
        if (mLoadResult != null) {
            deliverResult(mLoadResult);
        }

        // Start loading if the content was changed or haven't take any content.
        if (takeContentChanged() || mLoadResult == null) {
            // Runs after any redelivery, so a cached result is shown first and then replaced when
            // a content change forces a reload.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(AddressLoadResult data) {
        super.onCanceled(data);
        // Stops a pending single update from reaching the listener after cancellation.
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(mListener);
    }

    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();    // Make sure loading was stopped

        mLoadResult = null;
    }

    /**
     * Request a single location update and wait for it, this method works in a different thread from the UI thread
     */
    private AddressLoadResult requestUpdateLocation() {
        AddressLoadResult loadResult = new AddressLoadResult();

        // Cleared so a fix from an earlier load is not reused if this wait gets no update.
        mLocation = null;

        LocationProvider locationProvider = MobilityUtils.getLocationProvider(this.getContext());
        if (locationProvider != null) {
            // create a new thread because the requestSingleUpdate needs a looper for the current thread
            Thread t = new Thread() {
                @Override
                public void run() {
                    Looper.prepare(); //For Preparing Message Pool for the child Thread
                    LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                    // Updates are delivered on the main looper, so onLocationChanged runs on the
                    // main thread while this thread's work ends after scheduling.
                    lm.requestSingleUpdate(MobilityUtils.getLocationProvider(getContext()).getName(), mListener, Looper.getMainLooper());

                    // Schedule a timer that calls the listener with a null location after TIMEOUT_ADDRESS_REQUEST.
                    final Timer timer = new Timer();
                    // Null locations are ignored, so this call never wakes the waiting thread. The
                    // wait ends at the await limit instead.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mListener.onLocationChanged((Location) null);
                            // Ends the timer's thread once its one task has run.
                            timer.cancel();
                        }
                    }, TIMEOUT_ADDRESS_REQUEST);
                }
            };
            t.start();

            // Use condition to indicate when the location is got or an error has occurred
            mLock.lock();   // Acquire the lock
            try {
                // The await method returns either when location is obtained or twice TIMEOUT_ADDRESS_REQUEST elapsed
                mLocationReadyCondition.await(TIMEOUT_ADDRESS_REQUEST * 2, TimeUnit.MILLISECONDS);
                LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                // Removed whether or not a fix arrived, so no late update is delivered.
                lm.removeUpdates(mListener);
                if (mLocation != null) {
                    loadResult.setResult(AddressLoadResult.RESULT_INTERMEDIATE);
                } else {
                    loadResult.setResult(AddressLoadResult.RESULT_NO_ADDRESS);
                }
            } catch (InterruptedException e) {
                // An interrupted wait is reported as no address.
                loadResult.setResult(AddressLoadResult.RESULT_NO_ADDRESS);
            } finally {
                mLock.unlock(); // Release the lock
            }
        } else {
            loadResult.setResult(AddressLoadResult.RESULT_NO_LOCATION_PROVIDERS);
        }
        return loadResult;
    }

    /**
     * Get the address from a Location.
     * <p/>
     * Ensure the operation is not running in the main thread, as the geocoder lookup may take a long time.
     *
     * @param location The Location object containing the current location
     */
    private Address getAddress(Location location) {
        Address address = null;
        if (location != null) {
            // Locale.ENGLISH yields English address fields regardless of the device language.
            Geocoder geocoder = new Geocoder(getContext(), Locale.ENGLISH);
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && addresses.size() != 0) {
                    address = addresses.get(0);
                }
            } catch (IOException e) {
                // A geocoder IOException yields a null address, which loadInBackground reports as
                // RESULT_NO_ADDRESS.
                e.printStackTrace();
            }
        }
        return address;
    }

    /**
     * Negative codes are failures and 0 is success. RESULT_INTERMEDIATE only marks a fix awaiting
     * geocoding; loadInBackground replaces it before returning.
     */
    public static class AddressLoadResult {

        public static final int RESULT_NO_LOCATION_PROVIDERS = -1;

        public static final int RESULT_EXCEPTION = -3;

        public static final int RESULT_NO_ADDRESS = -2;

        public static final int RESULT_SUCCESS = 0;

        static final int RESULT_INTERMEDIATE = 1;

        private int mResult;

        private Address mAddress;

        AddressLoadResult() {
            // Initially, set the result code to be exception
            mResult = RESULT_EXCEPTION;
        }

        void setResult(int result) {
            mResult = result;
        }

        void setAddress(Address address) {
            mAddress = address;
        }

        public int getResult() {
            return mResult;
        }

        public Address getAddress() {
            return mAddress;
        }
    }

}
