/*
 * Holds one price entry from the feed: the station built from the same JSON node, and the price as
 * the integer from its Price field. The price is stored raw and divided only when read. The entry
 * travels between components as a Parcelable, so the write order must match the private parcel
 * constructor.
 */
package com.jaltemex.melbournefuelprice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.JsonNode;

public class FuelData implements Parcelable {

    private static final String NODE_PRICE = "Price";

    private FuelStation mStation;

    private int mRawPrice;

    public FuelData(JsonNode fuelDataNode) {
        if (fuelDataNode != null) {
            mStation = new FuelStation(fuelDataNode);
            mRawPrice = fuelDataNode.get(NODE_PRICE).getIntValue();
        }
    }

    public FuelStation getStation() {
        return mStation;
    }

    public float getPriceInCents() {
        // The raw price is in tenths of a cent, so 1459 gives 145.9.
        return (float) mRawPrice / 10;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mStation, flags);
        dest.writeInt(mRawPrice);
    }

    public static final Parcelable.Creator<FuelData> CREATOR = new Parcelable.Creator<FuelData>() {
        public FuelData createFromParcel(Parcel in) {
            return new FuelData(in);
        }

        public FuelData[] newArray(int size) {
            return new FuelData[size];
        }
    };

    private FuelData(Parcel source) {
        mStation = source.readParcelable(FuelStation.class.getClassLoader());
        mRawPrice = source.readInt();
    }
}
