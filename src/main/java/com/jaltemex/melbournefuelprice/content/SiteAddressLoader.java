package com.jaltemex.melbournefuelprice.content;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.content.AsyncTaskLoader;

import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.model.FuelStation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Site address loader to get address coordinates from a site's street address and suburb
 */
public class SiteAddressLoader extends AsyncTaskLoader<Address> {

    /**
     * The suburb is read once here, so a later setSuburb on the site is not seen by this loader.
     */
    private final FuelStation mSite;
    private final FuelLocation mSuburb;
    private Address mAddress;

    public SiteAddressLoader(Context context, FuelStation site) {
        super(context);
        mSite = site;
        mSuburb = mSite.getSuburb();
    }

    @Override
    public Address loadInBackground() {
        // Stays null when the site has no suburb, nothing matches or the geocoder throws
        // IOException.
        Address address = null;
        if (mSuburb != null) {
            try {
                Geocoder coder = new Geocoder(getContext(), Locale.getDefault());
                // Geocodes "street address, suburb name, postcode" and asks for at most one match.
                List<Address> addressList = coder.getFromLocationName(mSite.getAddress() + ", " + mSuburb.getName() + ", "
                        + mSuburb.getPostcode(), 1);
                if (addressList != null && addressList.size() != 0) {
                    address = addressList.get(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return address;
    }

    @Override
    public void deliverResult(Address data) {
        if (isReset()) {
            // A result came in after the loader was reset. We don't
            // need the result.
            return;
        }
        mAddress = data;

        super.deliverResult(mAddress);
    }

    @Override
    protected void onStartLoading() {
        // A cached address is handed back at once, but a null result is never cached, so every
        // start without an address geocodes again.
        if (mAddress != null) {
            deliverResult(mAddress);
        }

        if (takeContentChanged() || mAddress == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // Clearing the cache makes the next start load again.
        mAddress = null;
    }

}
