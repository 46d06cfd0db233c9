/*
 * Feeds FuelDataActivity's ViewPager with one FuelDataFragment per list entry. Each entry is put
 * in the fragment's arguments under EXTRA_STREAM, the key FuelDataFragment reads. As a
 * FragmentStatePagerAdapter, it lets fragments for off-screen pages be destroyed while their state
 * is saved.
 */
package com.jaltemex.melbournefuelprice.app.fueldata;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jaltemex.melbournefuelprice.model.FuelData;

import java.util.ArrayList;

class FuelDataFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<FuelData> mFuelDataList;

    public FuelDataFragmentStatePagerAdapter(FragmentManager fm, ArrayList<FuelData> fuelDataList) {
        super(fm);

        this.mFuelDataList = fuelDataList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        // A null list or an out-of-range position yields null; with a null list getCount reports
        // 0, so the pager requests no pages.
        if (mFuelDataList != null && position < mFuelDataList.size()) {
            fragment = new FuelDataFragment();
            Bundle args = new Bundle();
            args.putParcelable(Intent.EXTRA_STREAM, mFuelDataList.get(position));
            fragment.setArguments(args);
        } else {
            fragment = null;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return mFuelDataList != null ? mFuelDataList.size() : 0;
    }

}
