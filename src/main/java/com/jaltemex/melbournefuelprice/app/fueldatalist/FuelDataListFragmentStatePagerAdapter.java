package com.jaltemex.melbournefuelprice.app.fueldatalist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jaltemex.melbournefuelprice.model.FuelType;

/**
 * Adapts a list of {@link FuelDataListFragment}  for a {@link android.support.v4.view.ViewPager} to
 * display a list with the pager.
 */
public class FuelDataListFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /** The suburb key type */
    public static final int KEY_TYPE_SUBURB = 1;

    /** The postcode key type */
    public static final int KEY_TYPE_POSTCODE = 2;

    /** The context */
    private final Context mContext;

    /** The fuel type array */
    private final FuelType[] mFuelTypeArray;

    /** The key type */
    private final int mKeyType;

    /** The key */
    private final String mKey;

    /**
     * Creates new instance of the adapter.
     * @param context The context
     * @param fragmentManager The fragment manager
     * @param fuelTypes The fuel types.
     * @param keyType The fuel type key type
     * @param key The fuel type key
     */
    public FuelDataListFragmentStatePagerAdapter(Context context, FragmentManager fragmentManager,
                                                 FuelType[] fuelTypes, int keyType, String key) {
        super(fragmentManager);
        mContext = context;
        mFuelTypeArray = fuelTypes;
        mKeyType = keyType;
        mKey = key;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // position must be within 0 to getCount() - 1.
        FuelType fuelType = mFuelTypeArray[position];

        return fuelType.getTypeDisplayName(mContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment with its own argument bundle; FragmentStatePagerAdapter
        // calls this only when it needs a fragment for a page.
        Bundle bundle = new Bundle();
        // These three keys form the contract read by FuelDataListFragment: EXTRA_UID is the fuel
        // type id, EXTRA_SUBJECT the key type, and EXTRA_STREAM the key.
        bundle.putInt(Intent.EXTRA_UID, mFuelTypeArray[position].getTypeId());
        bundle.putInt(Intent.EXTRA_SUBJECT, mKeyType);
        bundle.putString(Intent.EXTRA_STREAM, mKey);
        FuelDataListFragment fuelDataListFragment = new FuelDataListFragment();
        fuelDataListFragment.setArguments(bundle);

        return fuelDataListFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // A null fuel type array gives an empty pager.
        return mFuelTypeArray != null ? mFuelTypeArray.length : 0;
    }
}
