/*
 * Checks the launcher screen's category list, its offline error view, the run counting and
 * tracking done on launch, and the rate-the-app dialog. Each test builds a fresh
 * TopCategoriesActivity against the shared local API server. Tests that need a launch history
 * write the run count or version into the preferences before launching. Within one test the stored
 * count carries from launch to launch.
 */
package com.peltazo.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltazo.android.sdk.GGCategory;
import com.peltazo.android.sdk.PeltaZoSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ratingsapi.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TopCategoriesActivityTest {

	@BeforeClass
	public static void api() throws Exception {
		ApiServer.startShared();
	}

	private static TopCategoriesActivity launch() throws Exception {
		TopCategoriesActivity activity = Robolectric.buildActivity(TopCategoriesActivity.class).setup().get();
		Screens.waitFor(() -> activity.finishedLoading);
		// The adapter is waited for as well as finishedLoading, so callers can read the list right
		// away.
		Screens.waitFor(() -> activity.getExpandableListAdapter() != null);
		return activity;
	}

	private static SharedPreferences preferences() {
		return Util.getPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * A child index below zero selects the group itself. So name(adapter, 5, -1) is the sixth top
	 * category, and name(adapter, 2, 0) is Food's first child.
	 */
	private static String name(ExpandableListAdapter adapter, int group, int child) {
		return ((GGCategory) (child < 0 ? adapter.getGroup(group) : adapter.getChild(group, child))).getName();
	}

	@Test
	public void launcherListsTopCategoriesWithProductsAndTheirIcons() throws Exception {
		TopCategoriesActivity activity = launch();
		assertNotNull(activity.findViewById(R.id.headerbar_title));
		assertNotNull((SearchBarView) activity.findViewById(R.id.headerbar_searchBar));

		ExpandableListView list = activity.getExpandableListView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(6, adapter.getGroupCount()); // Baby Care has no products
		// The API lists seven top categories with Cookware last. Once Baby Care is dropped, six
		// remain and Cookware moves from index 6 to 5.
		assertEquals("Cookware", name(adapter, 5, -1));
		ImageView soap = (ImageView) adapter.getGroupView(0, false, null, list).findViewById(R.id.top_category_row_image);
		// Group 0 shows ic_cat_soap while Cookware falls back to ic_cat_default. Each is checked
		// by the resource its drawable was created from.
		assertEquals(R.drawable.ic_cat_soap, shadowOf(soap.getDrawable()).getCreatedFromResId());
		ImageView other = (ImageView) adapter.getGroupView(5, false, null, list).findViewById(R.id.top_category_row_image);
		assertEquals(R.drawable.ic_cat_default, shadowOf(other.getDrawable()).getCreatedFromResId());

		// under food, 255851 and the children without products are gone
		assertEquals("Food", name(adapter, 2, -1));
		// The API gives Food four children, as PeltaZoTest shows; only two of them remain here.
		assertEquals(2, adapter.getChildrenCount(2));
		assertEquals("Beverages", name(adapter, 2, 0));
		assertEquals("Snacks", name(adapter, 2, 1));
		// Tracked lines follow the "page <path>" form that GoogleAnalyticsTracker.trackPageView
		// logs.
		assertTrue(Screens.tracked().contains("page /verticals"));
	}

	@Test
	public void groupsExpandOrOpenTheirProductsAndChildrenOpenTheirCategory() throws Exception {
		TopCategoriesActivity activity = launch();
		ExpandableListView list = activity.getExpandableListView();

		// performItemClick takes a flat position over visible rows. With nothing expanded,
		// position 2 is the third group, Food.
		list.performItemClick(null, 2, 0); // Food has children: it expands
		assertTrue(list.isGroupExpanded(2));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Expanding tracks a page whose path ends in the group's category id. 255918 is Food, as
		// getCategory(255918) in PeltaZoTest shows.
		assertTrue(Screens.tracked().contains("page /verticals/category/255918"));

		// Once Food is expanded, its two children take flat positions 3 and 4, so Beverages is 3.
		list.performItemClick(null, 3, 0); // Beverages, Food's first child
		Intent category = shadowOf(activity).getNextStartedActivity();
		assertEquals(CategoriesActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(255920, category.getIntExtra("category_id", -1));
		assertEquals("Beverages", category.getStringExtra("name"));

		// Cookware, group 5, is pushed down by Food's two visible children: 5 + 2 = 7.
		list.performItemClick(null, 7, 0); // Cookware has no children: its products open
		Intent products = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductsActivity.class.getName(), products.getComponent().getClassName());
		assertEquals(400200, products.getIntExtra("category_id", -1));
		assertEquals("Cookware", products.getStringExtra("name"));
	}

	@Test
	public void offlineShowsTheErrorViewAndATapRetries() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the first load leaves no adapter and the loading view shows the
		// tap-to-reload text.
		shadowOf(cm).setActiveNetworkInfo(null);
		TopCategoriesActivity activity = Robolectric.buildActivity(TopCategoriesActivity.class).setup().get();
		Screens.idle();
		assertNull(activity.getExpandableListAdapter());
		assertEquals(activity.getString(R.string.error_tap_reload), activity.loadingView.tv.getText().toString());

		// an answer without a category list shows the error view again
		PeltaZoSDK sdk = activity.sdk;
		activity.sdk = Screens.sdk(null);
		// A tap on the loading view retries with whatever sdk the activity holds at that moment.
		// That is why swapping the field just before the click decides what the retry gets.
		activity.loadingView.performClick();
		Screens.waitFor(() -> activity.loadingView.tv.getText().toString().equals(activity.getString(R.string.error_tap_reload)));

		// Restoring the original SDK shows that the error view can still be retried after a failed
		// retry and then loads all six groups.
		activity.sdk = sdk;
		activity.loadingView.performClick();
		Screens.waitFor(() -> activity.finishedLoading);
		Screens.waitFor(() -> activity.getExpandableListAdapter() != null);
		assertEquals(6, activity.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void firstLaunchCountsTheRunAndTracksInstallAndOpen() throws Exception {
		launch();
		assertEquals(1, preferences().getInt(Util.PREF_KEY_RUNCOUNT, 0));
		assertEquals("1.0", preferences().getString(Util.PREF_KEY_APPVERSION, null));
		// Events follow the "event category/action/label/value" lines that
		// GoogleAnalyticsTracker.trackEvent logs.
		assertTrue(Screens.tracked().contains("event app/App installed/null/-1"));
		assertTrue(Screens.tracked().contains("event app/Entered foreground/null/-1"));
		// The upgrade event carries the previously stored version as its label, as the next test
		// shows with 0.9; a first run has no stored version.
		assertFalse(Screens.tracked().contains("event app/App upgrade/1.0/-1"));
		assertTrue(Screens.tracked().contains("var 1 version,=1.0")); // one slot each, from 1
		assertTrue(Screens.tracked().contains("var 2 api_key,=YOUR_API_KEY"));
		assertTrue(Screens.tracked().stream().anyMatch(line -> line.startsWith("var 3 timestamp=")));
		// No rating dialog on the first run; the later tests show it appears on the fifth.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A second launch in the same test finds the stored count and raises it to 2.
		launch();
		assertEquals(2, preferences().getInt(Util.PREF_KEY_RUNCOUNT, 0));
	}

	@Test
	public void aLaunchAfterTheVersionChangedTracksTheUpgrade() throws Exception {
		// A stored run count and an older version make this launch an upgrade rather than an
		// install. Afterwards the stored version becomes the current 1.0.
		preferences().edit().putInt(Util.PREF_KEY_RUNCOUNT, 2).putString(Util.PREF_KEY_APPVERSION, "0.9").commit();
		launch();
		assertTrue(Screens.tracked().contains("event app/App upgrade/0.9/-1"));
		assertFalse(Screens.tracked().contains("event app/App installed/null/-1"));
		assertEquals("1.0", preferences().getString(Util.PREF_KEY_APPVERSION, null));
	}

	@Test
	public void fifthLaunchAsksToRateAndYesOpensTheMarket() throws Exception {
		// A stored count of 4 makes this launch the fifth, which is the one that shows the dialog.
		preferences().edit().putInt(Util.PREF_KEY_RUNCOUNT, 4).commit();
		TopCategoriesActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.rate_app), shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.peltazo.android.app", market.getDataString());
		assertTrue(preferences().getBoolean(Util.PREF_KEY_HASRATED, false));
	}

	@Test
	public void noThanksStoresThatTheAppIsNotRated() throws Exception {
		preferences().edit().putInt(Util.PREF_KEY_RUNCOUNT, 4).commit();
		TopCategoriesActivity activity = launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Checking contains tells declining apart from never being asked, since declining writes
		// the key with false.
		assertTrue(preferences().contains(Util.PREF_KEY_HASRATED));
		assertFalse(preferences().getBoolean(Util.PREF_KEY_HASRATED, true));
	}
}
