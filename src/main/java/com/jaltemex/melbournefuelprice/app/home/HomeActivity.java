/*
 * Shows one of three home sections in a single fragment container and switches between them from a
 * navigation drawer that marks the current section. Drawer clicks go through
 * mDrawerContentClickListener, which first rebuilds the drawer highlight with updateDrawer and
 * then either swaps the fragment through updateHomeFragment or opens settings. The shown section's
 * id is saved in the instance state and read back in onCreate to rebuild both the drawer and the
 * fragment. The action bar title and options menu are rebuilt from the current fragment whenever
 * the drawer opens or closes or a section attaches, and intents delivered through onNewIntent are
 * forwarded to SearchActivity.
 */
package com.jaltemex.melbournefuelprice.app.home;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.meldevio.widget.CuteDrawerLayout;
import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.app.home.findnow.FindNowFragment;
import com.jaltemex.melbournefuelprice.app.home.mylocations.MyLocationsFragment;
import com.jaltemex.melbournefuelprice.app.home.mystations.MyStationsFragment;
import com.jaltemex.melbournefuelprice.app.search.SearchActivity;
import com.jaltemex.melbournefuelprice.app.settings.Preferences;
import com.jaltemex.melbournefuelprice.app.settings.SettingsActivity;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity {

	/**
	 * Bundle key that onSaveInstanceState writes the shown fragment id under and onCreate reads
	 * back.
	 */
	private static final String LAST_FRAGMENT_KEY = "lastFragment";

	private CuteDrawerLayout mDrawerLayout;
	/**
	 * Created in onCreate before the guide can open the drawer; the drawer listener and
	 * onPostCreate both dereference it, so it has to exist before any drawer event.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Shared by onCreate and updateDrawer, which clears and refills both lists before handing them
	 * to the drawer again; their order sets the order of the drawer entries.
	 */
	private final ArrayList<CuteDrawerLayout.CuteDrawerAction> mPrimaryActionList =
			new ArrayList<CuteDrawerLayout.CuteDrawerAction>();
	private final ArrayList<CuteDrawerLayout.CuteDrawerAction> mSecondaryActionList =
			new ArrayList<CuteDrawerLayout.CuteDrawerAction>();

	/**
	 * Forwards each drawer event to mDrawerToggle so the hamburger icon follows the drawer.
	 * Opening and closing also invalidate the menu, so onCreateOptionsMenu runs again and switches
	 * between the bare app title and the section's own title and menu.
	 */
	private final DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
		@Override
		public void onDrawerSlide(View view, float slideOffset) {
			mDrawerToggle.onDrawerSlide(view, slideOffset);
		}

		@Override
		public void onDrawerOpened(View view) {
			mDrawerToggle.onDrawerOpened(view);
			invalidateOptionsMenu();
		}

		@Override
		public void onDrawerClosed(View view) {
			mDrawerToggle.onDrawerClosed(view);
			invalidateOptionsMenu();
		}

		@Override
		public void onDrawerStateChanged(int state) {
			mDrawerToggle.onDrawerStateChanged(state);
		}
	};

	/**
	 * Hook up the event handler to the Drawer Action clicks.
	 */
	private final CuteDrawerLayout.CuteDrawerContentClickListener mDrawerContentClickListener =
			new CuteDrawerLayout.CuteDrawerContentClickListener() {
				@Override
				public void onDrawerActionClicked(CuteDrawerLayout.CuteDrawerAction drawerAction) {
					// The highlight is updated before dispatching. Settings leaves it unchanged
					// because updateDrawer returns early for that tag. Actions are matched by
					// their text against the localized titles, so text matching none of them
					// changes nothing further.
					updateDrawer(drawerAction);
					String actionText = drawerAction.getActionText();
					if (actionText.equals(getString(R.string.find_now_title))) {
						updateHomeFragment(HomeFragment.FIND_NOW_FRAGMENT_ID);
					} else if (actionText.equals(getString(R.string.my_locations_title))) {
						updateHomeFragment(HomeFragment.MY_LOCATIONS_FRAGMENT_ID);
					} else if (actionText.equals(getString(R.string.my_stations_title))) {
						updateHomeFragment(HomeFragment.MY_STATIONS_FRAGMENT_ID);
					} else if (actionText.equals(getString(R.string.settings_title))) {
						startSettingsActivity();
					}
				}
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Crash reporting is started first so it covers the rest of onCreate.
		Fabric.with(this, new Crashlytics());

		setContentView(R.layout.home_activity);

		// Prepare the Drawer.
		mDrawerLayout = (CuteDrawerLayout) findViewById(R.id.cute_drawer_layout);
		mDrawerLayout.setDrawerListener(mDrawerListener);

		// A first launch has no saved state and opens Find Now. After recreation the saved id is
		// used, and a missing key reads as 0 from getInt, which is also FIND_NOW_FRAGMENT_ID.
		int lastFragmentId = (savedInstanceState != null) ?
				savedInstanceState.getInt(LAST_FRAGMENT_KEY) : HomeFragment.FIND_NOW_FRAGMENT_ID;

		// The restored section is ACTIVE and the other two are INACTIVE, the same pattern
		// updateDrawer applies to the clicked action. An id outside these cases
		// leaves the primary list empty.
		switch (lastFragmentId) {
			case HomeFragment.FIND_NOW_FRAGMENT_ID:
				mPrimaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
						getString(R.string.find_now_title), R.drawable.ic_drawer_findnow,
						R.drawable.ic_drawer_findnow_selected,
						R.color.drawer_primary_action_selected,
						CuteDrawerLayout.CuteDrawerAction.ACTIVE,
						CuteDrawerLayout.CuteDrawerAction.PRIMARY,
						getString(R.string.find_now_title)
				));
				mPrimaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
						getString(R.string.my_locations_title),
						R.drawable.ic_drawer_mylocations, R.drawable.ic_drawer_mylocations_selected,
						R.color.drawer_primary_action_selected,
						CuteDrawerLayout.CuteDrawerAction.INACTIVE,
						CuteDrawerLayout.CuteDrawerAction.PRIMARY,
						getString(R.string.my_locations_title)
				));
				mPrimaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
						getString(R.string.my_stations_title),
						R.drawable.ic_drawer_mystations, R.drawable.ic_drawer_mystations_selected,
						R.color.drawer_primary_action_selected,
						CuteDrawerLayout.CuteDrawerAction.INACTIVE,
						CuteDrawerLayout.CuteDrawerAction.PRIMARY,
						getString(R.string.my_stations_title)
				));
				break;
			case HomeFragment.MY_LOCATIONS_FRAGMENT_ID:
				mPrimaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
						getString(R.string.find_now_title), R.drawable.ic_drawer_findnow,
						R.drawable.ic_drawer_findnow_selected,
						R.color.drawer_primary_action_selected,
						CuteDrawerLayout.CuteDrawerAction.INACTIVE,
						CuteDrawerLayout.CuteDrawerAction.PRIMARY,
						getString(R.string.find_now_title)
				));
				mPrimaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
						getString(R.string.my_locations_title),
						R.drawable.ic_drawer_mylocations, R.drawable.ic_drawer_mylocations_selected,
						R.color.drawer_primary_action_selected,
						CuteDrawerLayout.CuteDrawerAction.ACTIVE,
						CuteDrawerLayout.CuteDrawerAction.PRIMARY,
						getString(R.string.my_locations_title)
				));
				mPrimaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
						getString(R.string.my_stations_title),
						R.drawable.ic_drawer_mystations, R.drawable.ic_drawer_mystations_selected,
						R.color.drawer_primary_action_selected,
						CuteDrawerLayout.CuteDrawerAction.INACTIVE,
						CuteDrawerLayout.CuteDrawerAction.PRIMARY,
						getString(R.string.my_stations_title)
				));
				break;
			case HomeFragment.MY_STATIONS_FRAGMENT_ID:
				mPrimaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
						getString(R.string.find_now_title), R.drawable.ic_drawer_findnow,
						R.drawable.ic_drawer_findnow_selected,
						R.color.drawer_primary_action_selected,
						CuteDrawerLayout.CuteDrawerAction.INACTIVE,
						CuteDrawerLayout.CuteDrawerAction.PRIMARY,
						getString(R.string.find_now_title)
				));
				mPrimaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
						getString(R.string.my_locations_title),
						R.drawable.ic_drawer_mylocations, R.drawable.ic_drawer_mylocations_selected,
						R.color.drawer_primary_action_selected,
						CuteDrawerLayout.CuteDrawerAction.INACTIVE,
						CuteDrawerLayout.CuteDrawerAction.PRIMARY,
						getString(R.string.my_locations_title)
				));
				mPrimaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
						getString(R.string.my_stations_title),
						R.drawable.ic_drawer_mystations, R.drawable.ic_drawer_mystations_selected,
						R.color.drawer_primary_action_selected,
						CuteDrawerLayout.CuteDrawerAction.ACTIVE,
						CuteDrawerLayout.CuteDrawerAction.PRIMARY,
						getString(R.string.my_stations_title)
				));
				break;
			default:
				break;
		}

		// Settings is the only secondary entry and is always INACTIVE; updateDrawer rebuilds it
		// the same way, so it never appears selected.
		mSecondaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
				getString(R.string.settings_title), 0, 0, 0,
				CuteDrawerLayout.CuteDrawerAction.INACTIVE,
				CuteDrawerLayout.CuteDrawerAction.SECONDARY,
				getString(R.string.settings_title)
		));
		// The click listener is registered only here; later highlight changes use updateContent
		// with the same two lists.
		mDrawerLayout.setupContent(
				mPrimaryActionList, mSecondaryActionList, mDrawerContentClickListener, false);

		// This is the hamburger menu.
		mDrawerToggle = new ActionBarDrawerToggle(
				this, mDrawerLayout, R.string.cute_drawer_open, R.string.cute_drawer_close);

		// Show the guide/tutorial if needed.
		if (Preferences.isGuideNeeded(this)) {
			// mDrawerToggle is already built at this point, which matters because the drawer
			// listener forwards open events to it.
			mDrawerLayout.openDrawer();
			Preferences.disableGuide(this);
		}

		//Set the first fragment of this Activity.
		updateHomeFragment(lastFragmentId);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Done here rather than in onCreate so the icon matches the drawer state after the
		// activity's state has been restored.
		mDrawerToggle.syncState(); // Show the hamburger menu.
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// While the drawer is open, only the app name is shown and no menu is inflated;
			// control falls through to super.
			if (!mDrawerLayout.isDrawerOpen()) {
				HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager()
						.findFragmentById(R.id.container);
				// Before the first fragment transaction has run, the container is empty, so the
				// app name is shown and an empty menu is returned.
				if (homeFragment == null) {
					actionBar.setTitle(R.string.app_name);
				} else {
					actionBar.setTitle(homeFragment.getTitle());

					// Select the right menu based on the current visible fragment.
					switch (homeFragment.getFragmentId()) {
						case HomeFragment.FIND_NOW_FRAGMENT_ID:
							getMenuInflater().inflate(R.menu.find_now_fragment, menu);
							break;
						case HomeFragment.MY_LOCATIONS_FRAGMENT_ID:
							getMenuInflater().inflate(R.menu.my_locations_fragment, menu);
							break;
						case HomeFragment.MY_STATIONS_FRAGMENT_ID:
							// Returning false hides the options menu for this section, so the
							// search view below is never set up for it.
							return false;
						default:
							break;
					}

					// Embed the Search function.
					SearchView searchView = new SearchView(this);
					MenuItem searchItem = menu.findItem(R.id.action_search);
					MenuItemCompat.setActionView(searchItem, searchView);
					SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
					searchView.setQueryHint(getString(R.string.action_search_hint));
					searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
					searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
						@Override
						public boolean onQueryTextSubmit(String s) {
							// The search item is collapsed after a submit; returning false lets
							// SearchView carry on with its default handling of the query.
							menu.findItem(R.id.action_search).collapseActionView();
							return false;
						}

						@Override
						public boolean onQueryTextChange(String s) {
							return false;
						}
					});
					searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
						@Override
						public boolean onSuggestionSelect(int i) {
							return false;
						}

						@Override
						public boolean onSuggestionClick(int i) {
							// Same collapse for a tapped suggestion, again leaving the default
							// handling to SearchView by returning false.
							menu.findItem(R.id.action_search).collapseActionView();
							return false;
						}
					});
				}
				// True shows the menu built above; for an empty container that menu has no items.
				return true;
			} else {
				actionBar.setTitle(R.string.app_name);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Clicks on the Drawer will be handled here.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The container can be empty if no transaction has run yet; Find Now is then saved, the
		// same default onCreate uses.
		HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager()
				.findFragmentById(R.id.container);
		if (homeFragment != null) {
			outState.putInt(LAST_FRAGMENT_KEY, homeFragment.getFragmentId());
		} else {
			outState.putInt(LAST_FRAGMENT_KEY, HomeFragment.FIND_NOW_FRAGMENT_ID);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Process the Search query here.
		Intent searchIntent = new Intent(intent);
		searchIntent.setClass(this, SearchActivity.class);
		startActivity(searchIntent);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and only leaves the activity when the drawer is already
		// closed.
		if (mDrawerLayout.isDrawerOpen()) {
			mDrawerLayout.closeDrawer();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Called from HomeFragment.onAttach so the title and menu are rebuilt for the section that has
	 * just been attached.
	 */
	public void onSectionAttached() {
		invalidateOptionsMenu();
	}

	/**
	 * Start the Settings Activity.
	 */
	private void startSettingsActivity() {
		Intent settingsIntent = new Intent();
		settingsIntent.setClass(this, SettingsActivity.class);
		startActivity(settingsIntent);
	}

	/**
	 * Display the required fragment specified by {@code HomeFragment} IDs.
	 */
	private void updateHomeFragment(int homeFragmentId) {
		// There are three cases. With an empty container the requested section is added. With a
		// different section showing, it is replaced. With the same id but a fragment not added,
		// the existing instance is re-added under its tag. Tags are the localized section titles,
		// and an unknown id does nothing. Example: after rotation on My Locations (id 1), the
		// restored fragment also has id 1 and is added, so no transaction runs and no duplicate
		// appears.
		FragmentManager fragmentManager = getSupportFragmentManager();
		HomeFragment homeFragment = (HomeFragment) fragmentManager.findFragmentById(R.id.container);
		if (homeFragment == null) {
			switch (homeFragmentId) {
				case HomeFragment.FIND_NOW_FRAGMENT_ID:
					fragmentManager.beginTransaction().add(R.id.container, new FindNowFragment(),
							getString(R.string.find_now_title)).commit();
					break;
				case HomeFragment.MY_LOCATIONS_FRAGMENT_ID:
					fragmentManager.beginTransaction().add(R.id.container, new MyLocationsFragment(),
							getString(R.string.my_locations_title)).commit();
					break;
				case HomeFragment.MY_STATIONS_FRAGMENT_ID:
					fragmentManager.beginTransaction().add(R.id.container, new MyStationsFragment(),
							getString(R.string.my_stations_title)).commit();
					break;
				default:
					break;
			}
		} else if (homeFragmentId != homeFragment.getFragmentId()) {
			switch (homeFragmentId) {
				case HomeFragment.FIND_NOW_FRAGMENT_ID:
					fragmentManager.beginTransaction().replace(R.id.container, new FindNowFragment(),
							getString(R.string.find_now_title)).commit();
					break;
				case HomeFragment.MY_LOCATIONS_FRAGMENT_ID:
					fragmentManager.beginTransaction().replace(R.id.container, new MyLocationsFragment(),
							getString(R.string.my_locations_title)).commit();
					break;
				case HomeFragment.MY_STATIONS_FRAGMENT_ID:
					fragmentManager.beginTransaction().replace(R.id.container, new MyStationsFragment(),
							getString(R.string.my_stations_title)).commit();
					break;
				default:
					break;
			}
		} else if (!homeFragment.isAdded()) {
			fragmentManager.beginTransaction().add(R.id.container,
					homeFragment, homeFragment.getTag()).commit();
		}
	}

	/**
	 * Highlight the Drawer action that the user has just clicked.
	 */
	private void updateDrawer(
			CuteDrawerLayout.CuteDrawerAction clickedDrawerAction) {
		// A null action or a Settings click keeps the current highlight, since Settings opens
		// another activity instead of swapping the section.
		if (clickedDrawerAction == null
				|| clickedDrawerAction.getTag().equals(getString(R.string.settings_title))) {
			return;
		}

		// Both lists are rebuilt whole, in the same order as onCreate. Example: tag
		// my_locations_title gives Find Now INACTIVE, My Locations ACTIVE and My Stations
		// INACTIVE.
		mPrimaryActionList.clear();
		mSecondaryActionList.clear();

		// This is true for the clicked action, which is then ACTIVE while the others are INACTIVE,
		// as in onCreate.
		boolean active = clickedDrawerAction.getTag()
				.equals(getString(R.string.find_now_title));
		mPrimaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
				getString(R.string.find_now_title),
				R.drawable.ic_drawer_findnow, R.drawable.ic_drawer_findnow_selected,
				R.color.drawer_primary_action_selected,
				active ? CuteDrawerLayout.CuteDrawerAction.ACTIVE : CuteDrawerLayout.CuteDrawerAction.INACTIVE,
				CuteDrawerLayout.CuteDrawerAction.PRIMARY,
				getString(R.string.find_now_title)
		));

		active = clickedDrawerAction.getTag()
				.equals(getString(R.string.my_locations_title));
		mPrimaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
				getString(R.string.my_locations_title),
				R.drawable.ic_drawer_mylocations, R.drawable.ic_drawer_mylocations_selected,
				R.color.drawer_primary_action_selected,
				active ? CuteDrawerLayout.CuteDrawerAction.ACTIVE : CuteDrawerLayout.CuteDrawerAction.INACTIVE,
				CuteDrawerLayout.CuteDrawerAction.PRIMARY,
				getString(R.string.my_locations_title)
		));

		active = clickedDrawerAction.getTag()
				.equals(getString(R.string.my_stations_title));
		mPrimaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
				getString(R.string.my_stations_title),
				R.drawable.ic_drawer_mystations, R.drawable.ic_drawer_mystations_selected,
				R.color.drawer_primary_action_selected,
				active ? CuteDrawerLayout.CuteDrawerAction.ACTIVE : CuteDrawerLayout.CuteDrawerAction.INACTIVE,
				CuteDrawerLayout.CuteDrawerAction.PRIMARY,
				getString(R.string.my_stations_title)
		));

		mSecondaryActionList.add(new CuteDrawerLayout.CuteDrawerAction(
				getString(R.string.settings_title), 0, 0, 0,
				CuteDrawerLayout.CuteDrawerAction.INACTIVE,
				CuteDrawerLayout.CuteDrawerAction.SECONDARY,
				getString(R.string.settings_title)
		));

		// Pushes the rebuilt lists to the drawer, where setupContent was called once in onCreate.
		mDrawerLayout.updateContent(mPrimaryActionList, mSecondaryActionList);
	}
}
