/*
 * Base for the home sections: each subclass fixes one id constant, which HomeActivity compares to
 * choose menus, drawer state and fragment replacement, and onAttach casts the host to HomeActivity
 * and asks it to rebuild its options menu.
 */
package com.jaltemex.melbournefuelprice.app.home;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class HomeFragment extends Fragment {

	public static final int FIND_NOW_FRAGMENT_ID = 0;
	public static final int MY_LOCATIONS_FRAGMENT_ID = 1;
	public static final int MY_STATIONS_FRAGMENT_ID = 2;

	private final int mId;

	protected HomeFragment(int id) {
		mId = id;
	}

	public final int getFragmentId() {
		return mId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((HomeActivity) getActivity()).onSectionAttached();
	}

	/**
	 * Get the title of this fragment.
	 */
	public abstract String getTitle();

}
