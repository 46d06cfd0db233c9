/*
 * Lists the saved fuel locations read from the local SQLite database as cards and opens
 * SearchActivity for a tapped location. A long press starts a contextual action mode in which taps
 * toggle card selection. Selected adapter positions are kept in a set, and the set's size is the
 * mode title. The discard action deletes those rows and reloads. Every reload goes through
 * updateView, which finishes any active action mode, and onResume recreates the selection set and
 * reads the database again.
 */
package com.jaltemex.melbournefuelprice.app.home.mylocations;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.app.home.HomeFragment;
import com.jaltemex.melbournefuelprice.app.search.SearchActivity;
import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.sqlite.LocalSQLiteOpenHelper;
import com.jaltemex.melbournefuelprice.util.GoogleAnalyticsUtils;
import com.jaltemex.melbournefuelprice.widget.LocationCardAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/*
 * Fragment to display user's favourite locations which retrieved from SQLite database.
 */

public class MyLocationsFragment extends HomeFragment {

  private LocationCardAdapter mLocationAdapter;
  private ListView mLocationListView;
  private View mMessageLayout;
  /**
   * Adapter positions of the selected cards. The set is created in onResume, so the listeners and
   * the action mode assume the fragment has resumed.
   */
  private Set<Integer> mSelectedPositionSet;
  /**
   * Non-null only while the contextual action mode is active; tap handling branches on it.
   */
  private ActionMode mActionMode;

  // Starts SearchActivity to search by the location when a location item is clicked.
  private final LocationCardAdapter.OnLocationCardClickListener mLocationClickListener = new LocationCardAdapter.OnLocationCardClickListener() {
    @Override
    public void onLocationCardClicked(View view, int position) {
      FuelLocation fuelLocation = (FuelLocation) mLocationAdapter.getItem(position);

      if (fuelLocation != null) {
        // Outside action mode a tap searches. When both name and postcode are present, e.g.
        // "RICHMOND" and "3121", the intent is ACTION_VIEW with the name as extra data and the
        // postcode as the data URI. Otherwise it is ACTION_SEARCH with whichever value is
        // non-empty as the query, or with no query if neither is.
        if (mActionMode == null) {
          Intent intent = new Intent();
          String name = fuelLocation.getName();
          String postcode = fuelLocation.getPostcode();
          if (name != null && !name.equals("") && postcode != null && !postcode.equals("")) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra(SearchManager.EXTRA_DATA_KEY, name);
            intent.setData(Uri.parse(postcode));
          }
          else {
            intent.setAction(Intent.ACTION_SEARCH);
            if (name != null && !name.equals("")) {
              intent.putExtra(SearchManager.QUERY, name);
            }
            else if (postcode != null && !postcode.equals("")) {
              intent.putExtra(SearchManager.QUERY, postcode);
            }
          }

          intent.setClass(getActivity(), SearchActivity.class);

          startActivity(intent);
        }
        else {
          toggleSelection(view, position);
        }
      }

    }

    @Override
    public void onLocationCardLongClicked(View view, int position) {
      if (mActionMode == null) {
        ((AppCompatActivity)getActivity()).startSupportActionMode(mActionModeCallback);
        toggleSelection(view, position);
      }
      else {
          toggleSelection(view, position);
      }
    }
  };

  private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
      // Stored here so that taps and toggleSelection see the mode as active.
      mActionMode = actionMode;
      // Inflate a menu resource providing context menu items
      MenuInflater inflater = actionMode.getMenuInflater();
      inflater.inflate(R.menu.my_locations_fragment_action_mode, menu);

      // The title is the selection count as text. It shows 0 until the long-pressed card is
      // toggled.
      mActionMode.setTitle(mSelectedPositionSet.size() + "");

      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
      return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
      switch (menuItem.getItemId()) {
        case R.id.action_discard:
          // Deletes by position, so this runs before the set is cleared. The count for the toast
          // is also read before clearing.
          deleteLocationsFromDatabase(mSelectedPositionSet);

          int selected = mSelectedPositionSet.size();
          // Fills the count and a plural suffix: "" for 1 and "s" otherwise, e.g. 3 selected gives
          // 3 and "s".
          Toast.makeText(getActivity(),
              String.format(getString(R.string.locations_removed), selected, selected == 1 ? "" : "s"),
              Toast.LENGTH_SHORT).show();

          mSelectedPositionSet.clear();
          // updateView finishes the action mode, which runs onDestroyActionMode and a second
          // reload.
          updateView(getAllLocationsFromDatabase());
      }
      return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
      // Clears the selection and reloads, so the cards lose their selected look when the mode ends
      // by any route.
      mActionMode = null;
      mSelectedPositionSet.clear();
      updateView(getAllLocationsFromDatabase());
    }
  };

  public MyLocationsFragment() {
    super(MY_LOCATIONS_FRAGMENT_ID);
  }

  @Override
  public String getTitle() {
    return getResources().getString(R.string.my_locations_title);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View root = inflater.inflate(R.layout.my_locations_fragment, container, false);
    mMessageLayout = root.findViewById(R.id.message_layout);
    mLocationListView = (ListView) root.findViewById(R.id.location_list);

    return root;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    GoogleAnalyticsUtils.sendAnalytics(activity, getString(R.string.ga_screen_my_locations_fragment));
  }

  @Override
  public void onResume() {
    super.onResume();

    // A new set on each resume drops any selection made before the pause.
    mSelectedPositionSet = new HashSet<>();
    ArrayList<FuelLocation> fuelLocationList = getAllLocationsFromDatabase();
    updateView(fuelLocationList);
  }

  private void updateView(ArrayList<FuelLocation> fuelLocationList) {
    // A null or empty list shows the message layout instead of the list. The adapter is built once
    // and refilled on later calls, keeping the same click listener.
    if (fuelLocationList == null || fuelLocationList.isEmpty()) {
      mMessageLayout.setVisibility(View.VISIBLE);
      mLocationListView.setVisibility(View.GONE);

      if (mLocationAdapter != null) {
        mLocationAdapter.clear();
        mLocationAdapter.notifyDataSetChanged();
      }

      if (mActionMode != null) {
        mActionMode.finish();
      }
    }
    else {
      mMessageLayout.setVisibility(View.GONE);
      mLocationListView.setVisibility(View.VISIBLE);

      if (mLocationAdapter == null) {
        mLocationAdapter = new LocationCardAdapter(getActivity(), fuelLocationList);
        mLocationAdapter.setOnLocationCardClickListener(mLocationClickListener);
        mLocationListView.setAdapter(mLocationAdapter);
      }
      else {
        mLocationAdapter.clear();
        mLocationAdapter.addAll(fuelLocationList);
        mLocationAdapter.notifyDataSetChanged();
      }

      // Finished in both branches because the list contents may have changed, and old positions
      // may no longer match the cards.
      if (mActionMode != null) {
        mActionMode.finish();
      }
    }
  }

  /**
   * Flips one position's membership and the card's look. Emptying the set ends the action mode;
   * otherwise the title shows the new count.
   */
  private void toggleSelection(View cardView, int position) {
    if (mSelectedPositionSet.contains(position)) {
      mSelectedPositionSet.remove(position);
      mLocationAdapter.setItemSelected(cardView, position, false);
    }
    else {
      mSelectedPositionSet.add(position);
      mLocationAdapter.setItemSelected(cardView, position, true);
    }

    if (mSelectedPositionSet.size() == 0) {
      mActionMode.finish();
    }
    else {
      mActionMode.setTitle(mSelectedPositionSet.size() + "");
    }
  }

  private void deleteLocationsFromDatabase(Set<Integer> positionSet) {
    LocalSQLiteOpenHelper localSQLiteOpenHelper = new LocalSQLiteOpenHelper(getActivity());
    // Reads every location again and maps each selected position to the row at that index. The
    // positions must therefore follow the order in which the adapter was filled from
    // getAllLocations.
    ArrayList<FuelLocation> fuelLocationList = getAllLocationsFromDatabase();
    for (int position : positionSet) {
      FuelLocation fuelLocation = fuelLocationList.get(position);
      localSQLiteOpenHelper.removeLocation(fuelLocation);
    }
  }

  private ArrayList<FuelLocation> getAllLocationsFromDatabase() {
    // A new helper is created for each read.
    LocalSQLiteOpenHelper localSQLiteOpenHelper = new LocalSQLiteOpenHelper(getActivity());
    return localSQLiteOpenHelper.getAllLocations();
  }

}
