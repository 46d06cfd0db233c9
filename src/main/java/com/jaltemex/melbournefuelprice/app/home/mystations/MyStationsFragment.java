/*
 * Shows the stations the user has saved in the local database as cards, or a message layout when
 * there are none. Each onResume reloads the list through getAllStationsFromDatabase and
 * updateView. A tap on a card opens the station's detail activity, and a long tap starts a
 * contextual action mode for multi-selection. The selected positions, mActionMode and the adapter
 * are shared between the card listener and the action mode callback. The discard action deletes
 * the selected stations by mapping their positions onto a fresh database query.
 */
package com.jaltemex.melbournefuelprice.app.home.mystations;

import android.app.Activity;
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
import com.jaltemex.melbournefuelprice.app.fuelstation.FuelStationActivity;
import com.jaltemex.melbournefuelprice.app.home.HomeFragment;
import com.jaltemex.melbournefuelprice.model.FuelLocation;
import com.jaltemex.melbournefuelprice.model.FuelStation;
import com.jaltemex.melbournefuelprice.sqlite.LocalSQLiteOpenHelper;
import com.jaltemex.melbournefuelprice.util.ContentUtils;
import com.jaltemex.melbournefuelprice.util.GoogleAnalyticsUtils;
import com.jaltemex.melbournefuelprice.widget.FuelStationCardAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("deprecation")
public class MyStationsFragment extends HomeFragment {

    /**
     * Visible only when the database returns no stations; updateView toggles it opposite to the
     * list.
     */
    private View mMessageLayout;
    private ListView mStationListView;
    private FuelStationCardAdapter mStationAdapter;

    /**
     * Adapter positions of the selected cards. Recreated on each resume and cleared whenever the
     * action mode ends, so positions never outlive the list they refer to.
     */
    private Set<Integer> mSelectedPositionSet;

    public MyStationsFragment() {
        super(MY_STATIONS_FRAGMENT_ID);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.my_stations_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_stations_fragment, container, false);

        mMessageLayout = view.findViewById(R.id.message_layout);
        mStationListView = (ListView) view.findViewById(R.id.station_list);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        GoogleAnalyticsUtils.sendAnalytics(activity, getString(R.string.ga_screen_my_stations_fragment));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Selection starts empty after each resume, and the list is re-read so changes made in
        // other screens appear.
        mSelectedPositionSet = new HashSet<>();
        List<FuelStation> stationList = getAllStationsFromDatabase();
        updateView(stationList);
    }

    private void updateView(List<FuelStation> stationList) {

        if (stationList != null && !stationList.isEmpty()) {
            mMessageLayout.setVisibility(View.GONE);
            mStationListView.setVisibility(View.VISIBLE);

            // The adapter is built once and reused; later reloads only swap its contents, which
            // keeps the click listener attached.
            if (mStationAdapter == null) {
                mStationAdapter = new FuelStationCardAdapter(getActivity(), stationList);
                mStationAdapter.setOnFuelSiteCardClickListener(mStationClickListener);
                mStationListView.setAdapter(mStationAdapter);
            } else {
                mStationAdapter.clear();
                mStationAdapter.addAll(stationList);
                mStationAdapter.notifyDataSetChanged();
            }

            // Any reload ends selection mode because stored positions may no longer match the new
            // list. finish() leads to onDestroyActionMode, which reloads once more.
            if (mActionMode != null) {
                mActionMode.finish();
            }
        } else {
            mMessageLayout.setVisibility(View.VISIBLE);
            mStationListView.setVisibility(View.GONE);

            if (mStationAdapter != null) {
                mStationAdapter.clear();
                mStationAdapter.notifyDataSetChanged();
            }

            if (mActionMode != null) {
                mActionMode.finish();
            }
        }

        getActivity().invalidateOptionsMenu();
    }

    private void toggleSelection(View view, int position) {

        // Set.remove takes an Object, so the int boxes to Integer and removes by value, not by
        // index.
        if (mSelectedPositionSet.contains(position)) {
            mSelectedPositionSet.remove(position);
            mStationAdapter.setItemSelected(view, position, false);
        } else {
            mSelectedPositionSet.add(position);
            mStationAdapter.setItemSelected(view, position, true);
        }

        // Deselecting the last card ends the mode; otherwise the title shows the count, e.g. two
        // selected gives "2".
        if (mSelectedPositionSet.size() == 0) {
            mActionMode.finish();
        } else {
            mActionMode.setTitle(mSelectedPositionSet.size() + "");
        }
    }

    /**
     * Positions are resolved against a new query rather than the adapter, so this relies on
     * getFuelStations returning stations in the same order as shown.
     */
    private void deleteStationsFromDatabase(Set<Integer> stationSet) {
        LocalSQLiteOpenHelper sqliteHelper = new LocalSQLiteOpenHelper(getActivity());
        List<FuelStation> stationList = getAllStationsFromDatabase();
        for (Integer index : stationSet) {
            FuelStation station = stationList.get(index);
            sqliteHelper.removeStation(station);
        }
    }

    private List<FuelStation> getAllStationsFromDatabase() {
        LocalSQLiteOpenHelper sqliteHelper = new LocalSQLiteOpenHelper(getActivity());
        return sqliteHelper.getFuelStations();
    }

    /**
     * Non-null exactly while the contextual action mode is open: set in onCreateActionMode,
     * cleared in onDestroyActionMode. The card listener uses it to choose between opening and
     * selecting.
     */
    private ActionMode mActionMode;

    private final FuelStationCardAdapter.OnFuelStationCardClickListener mStationClickListener = new FuelStationCardAdapter.OnFuelStationCardClickListener() {
        @Override
        public void onFuelStationCardClicked(View view, int position) {
            FuelStation station = (FuelStation) mStationAdapter.getItem(position);

            if (station == null) {
                return;
            }

            // Outside selection mode a tap opens the station's details; inside it, the tap toggles
            // that card.
            if (mActionMode == null) {
                Intent intent = new Intent(getActivity(), FuelStationActivity.class);
                intent.putExtra(FuelStationActivity.EXTRA_FUEL_STATION, station);
                startActivity(intent);
            } else {
                toggleSelection(view, position);
            }
        }

        @Override
        public void onFuelStationCardLongClicked(View view, int position) {
            // Starting the mode runs onCreateActionMode, which stores mActionMode (titled "0")
            // before toggleSelection needs it; the toggle then sets the title to "1".
            if (mActionMode == null) {
                ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
                toggleSelection(view, position);
            } else {
                toggleSelection(view, position);
            }
        }

        @Override
        public boolean onFuelStationCardMenuItemClicked(MenuItem item, int position) {
            boolean result = true;
            FuelStation station = (FuelStation) mStationAdapter.getItem(position);
            FuelLocation suburb = station.getSuburb();

            if (item.getItemId() == R.id.menu_share) {
                ContentUtils.shareFuelStation(getActivity(), station);
            } else if (item.getItemId() == R.id.menu_navigate) {
                // Coordinates 0,0 with a q parameter ask the map app to search by address, e.g.
                // "geo:0,0?q=12 Main St, Suburb VIC 3000", the query encoded.
                String url = "geo:0,0?q=" + Uri.encode(station.getAddress() + ", " + suburb.getName() + " VIC " + suburb.getPostcode());
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            } else {
                // Unhandled items report false so other handlers may process them.
                result = false;
            }

            return result;
        }
    };

    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mActionMode = mode;
            mode.getMenuInflater().inflate(R.menu.my_stations_fragment_action_mode, menu);
            mActionMode.setTitle("" + mSelectedPositionSet.size());
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_discard) {
                // Deletion uses the set before it is cleared, and the count is read first for the
                // toast: one station gives an empty suffix, three give "s".
                deleteStationsFromDatabase(mSelectedPositionSet);
                int num = mSelectedPositionSet.size();
                Toast.makeText(getActivity(), String.format(getString(R.string.stations_removed), num,
                        num == 1 ? "" : "s"), Toast.LENGTH_SHORT).show();

                mSelectedPositionSet.clear();

                List<FuelStation> stationList = getAllStationsFromDatabase();
                // updateView finishes the action mode, which runs onDestroyActionMode and its own
                // reload.
                updateView(stationList);
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Nulled before reloading so updateView sees no active mode and does not call finish()
            // again.
            mActionMode = null;
            mSelectedPositionSet.clear();

            List<FuelStation> stationList = getAllStationsFromDatabase();
            updateView(stationList);
        }
    };
}
