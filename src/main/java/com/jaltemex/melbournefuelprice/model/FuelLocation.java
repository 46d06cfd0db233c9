/*
 * Suburb name and postcode pair used as a station's location, compared with the name ignoring case
 * and the postcode exactly. Null inputs become empty strings, so equals and hashCode can call
 * methods on both fields. The pair is passed between components as a Parcelable.
 */
package com.jaltemex.melbournefuelprice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is a data class of the suburb and postcode
 */
public class FuelLocation implements Parcelable {

    private final String mName;

    private final String mPostcode;

    public FuelLocation(String name, String postcode) {
        if (name == null) {
            name = "";
        }
        mName = name;

        if (postcode == null) {
            postcode = "";
        }
        mPostcode = postcode;
    }

    public String getName() {
        return mName;
    }

    public String getPostcode() {
        return mPostcode;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof FuelLocation) {
            FuelLocation suburb = (FuelLocation) object;
            // For example, Carlton/3053 equals CARLTON/3053, but not Carlton/3054.
            if (suburb.getName().toLowerCase().equals(mName.toLowerCase()) && suburb.getPostcode().equals(mPostcode)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, the name ignoring case.
        return 31 * mName.toLowerCase().hashCode() + mPostcode.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the private parcel constructor reads them back.
        dest.writeString(mName);
        dest.writeString(mPostcode);
    }

    public static final Parcelable.Creator<FuelLocation> CREATOR = new Parcelable.Creator<FuelLocation>() {
        public FuelLocation createFromParcel(Parcel in) {
            return new FuelLocation(in);
        }

        public FuelLocation[] newArray(int size) {
            return new FuelLocation[size];
        }
    };

    /**
     * Assigns the fields directly rather than going through the public constructor, so the
     * empty-string defaults are not applied here; values come back exactly as they were written.
     */
    private FuelLocation(Parcel source) {
        mName = source.readString();
        mPostcode = source.readString();
    }
}
