/*
 * Describes one fuel site, filled from a JSON price entry, through the empty constructor and
 * setters, or from a Parcel. The JSON constructor reads each field only if its node exists and
 * turns numeric IDs into strings. It falls back to the name when the brand is missing or empty,
 * and always builds a FuelLocation from the suburb and postcode. FuelFeed compares the site ID
 * strings to drop duplicate entries. SiteAddressLoader joins the address with the suburb name and
 * postcode for geocoding.
 */
package com.jaltemex.melbournefuelprice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.JsonNode;

/**
 * This class defines a fuel station, including site ID, location, name etc
 */

public class FuelStation implements Parcelable {

    private static final String NODE_SITE_ID = "SiteID";

    private static final String NODE_NAME = "Name";

    private static final String NODE_ADDRESS = "Address";

    private static final String NODE_BRAND = "Brand";

    private static final String NODE_STATE_ID = "StateID";

    private static final String NODE_REGION_ID = "RegionID";

    private static final String NODE_SUBURB = "Suburb";

    private static final String NODE_POSTCODE = "Postcode";

    /**
     * Holds the decimal string of the feed's number, so SiteID 1234 becomes "1234"; an entry
     * without SiteID leaves it null.
     */
    private String mSiteId;

    private String mName;

    private String mAddress;

    private String mStateId;

    private String mRegionId;

    private String mBrand;

    private FuelLocation mSuburb;

    /**
     * Leaves every field null, including the suburb, until the setters fill them.
     */
    public FuelStation() {

    }

    public FuelStation(JsonNode fuelDataNode) {
        if (fuelDataNode != null) {
            JsonNode siteIdNode = fuelDataNode.get(NODE_SITE_ID);
            if (siteIdNode != null) {
                mSiteId = String.valueOf(siteIdNode.getIntValue());
            }

            JsonNode nameNode = fuelDataNode.get(NODE_NAME);
            if (nameNode != null) {
                mName = nameNode.getTextValue();
            }

            JsonNode addressNode = fuelDataNode.get(NODE_ADDRESS);
            if (addressNode != null) {
                mAddress = addressNode.getTextValue();
            }

            JsonNode stateIdNode = fuelDataNode.get(NODE_STATE_ID);
            if (stateIdNode != null) {
                mStateId = String.valueOf(stateIdNode.getIntValue());
            }

            JsonNode regionIdNode = fuelDataNode.get(NODE_REGION_ID);
            if (regionIdNode != null) {
                mRegionId = String.valueOf(regionIdNode.getIntValue());
            }

            JsonNode brandNode = fuelDataNode.get(NODE_BRAND);
            if (brandNode != null) {
                mBrand = brandNode.getTextValue();
            }

            // An empty or absent Brand takes the name's value, so the brand is null only when the
            // name is null too.
            if (mBrand == null || mBrand.isEmpty()) {
                mBrand = mName;
            }

            String suburbName = null;
            JsonNode suburbNode = fuelDataNode.get(NODE_SUBURB);
            if (suburbNode != null) {
                suburbName = suburbNode.getTextValue();
            }

            String postcode = null;
            JsonNode postcodeNode = fuelDataNode.get(NODE_POSTCODE);
            if (postcodeNode != null) {
                postcode = String.valueOf(postcodeNode.getIntValue());
            }

            // Built even when both nodes are absent, giving a location with an empty name and
            // postcode rather than null. As a result, SiteAddressLoader's null check passes for
            // every station built from JSON.
            mSuburb = new FuelLocation(suburbName, postcode);
        }
    }

    public void setSiteId(String siteId) {
        this.mSiteId = siteId;
    }

    public String getSiteId() {
        return mSiteId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    public String getBrand() {
        return mBrand;
    }

    public void setSuburb(FuelLocation suburb) {
        this.mSuburb = suburb;
    }

    public FuelLocation getSuburb() {
        return mSuburb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the private parcel constructor exactly; adding a field
        // in only one of the two places would shift every later read.
        dest.writeString(mSiteId);
        dest.writeString(mName);
        dest.writeString(mAddress);
        dest.writeString(mStateId);
        dest.writeString(mRegionId);
        dest.writeString(mBrand);
        dest.writeParcelable(mSuburb, flags);
    }

    public static final Parcelable.Creator<FuelStation> CREATOR = new Parcelable.Creator<FuelStation>() {
        @Override
        public FuelStation createFromParcel(Parcel in) {
            return new FuelStation(in);
        }

        @Override
        public FuelStation[] newArray(int size) {
            return new FuelStation[size];
        }
    };

    private FuelStation(Parcel source) {
        mSiteId = source.readString();
        mName = source.readString();
        mAddress = source.readString();
        mStateId = source.readString();
        mRegionId = source.readString();
        mBrand = source.readString();
        // Uses FuelLocation's class loader so the nested Parcelable's CREATOR can be found; a null
        // suburb written above reads back as null.
        mSuburb = source.readParcelable(FuelLocation.class.getClassLoader());
    }
}
