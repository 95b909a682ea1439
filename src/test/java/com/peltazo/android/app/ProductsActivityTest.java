/*
 * Exercises the product list screen, which opens for a category, a brand, a company or a text
 * filter and loads its rows in pages from the API server. Category lists show one product per
 * brand, best rated first, under a sort bar: its button flips the order and its spinner switches
 * between one product per brand and all products. Brand, company and search lists have no sort
 * bar. A tap on a product's info button inserts a single ratings row below it. Scrolling to the
 * end fetches further pages until one comes back empty, and a failed first load shows an error
 * view that retries when tapped.
 */
package com.peltazo.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltazo.android.sdk.GGProduct;
import com.peltazo.android.sdk.PeltaZoSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import ratingsapi.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProductsActivityTest {

	@BeforeClass
	public static void api() throws Exception {
		ApiServer.startShared();
	}

	/**
	 * The name extra is always "Tea", and the type of the value picks the putExtra overload. The
	 * helper waits until the adapter has rows, not merely until it exists.
	 */
	private static ProductsActivity open(String extra, Object value) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsActivity.class).putExtra("name", "Tea");
		// The cast to Integer unboxes into putExtra(String, int), so id extras go in as ints while
		// filters go in as strings.
		intent = value instanceof String ? intent.putExtra(extra, (String) value) : intent.putExtra(extra, (Integer) value);
		ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
		Screens.waitFor(() -> activity.listAdapter != null && activity.listAdapter.getCount() > 0);
		return activity;
	}

	private static String name(ProductsActivity activity, int position) {
		return ((GGProduct) activity.listAdapter.getItem(position)).getName();
	}

	private static View row(ProductsActivity activity, int position) {
		// Passing no view to recycle makes each call build and bind a fresh row.
		return activity.listAdapter.getView(position, null, activity.getListView());
	}

	private static void reload(ProductsActivity activity, Runnable action) throws Exception {
		action.run();
		// Runs an action that starts a new load, then runs the looper until the adapter again has
		// rows.
		Screens.waitFor(() -> activity.listAdapter.getCount() > 0);
	}

	@Test
	public void categoryListShowsOneProductPerBrandHighestRatedFirst() throws Exception {
		ProductsActivity activity = open("category_id", 255921);
		assertEquals("Tea", ((TextView) activity.findViewById(R.id.headerbar_title)).getText().toString());
		assertEquals(6, activity.listAdapter.getCount());
		assertEquals("Mate Tea", name(activity, 0));
		assertEquals("Loose Leaf Tea", name(activity, 5));
		TextView rating = (TextView) row(activity, 0).findViewById(R.id.product_row_rating);
		assertEquals("9.3", rating.getText().toString());
		assertEquals(R.drawable.square_excellent, shadowOf(rating.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, activity.loadingView.getVisibility());
		assertEquals(1, activity.getListView().getHeaderViewsCount()); // the sort bar

		ListView list = activity.getListView();
		// The list position counts the sort bar header, so position 1 is adapter item 0. That item
		// is Mate Tea, whose id 1023 the intent carries.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		Intent product = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDisplayActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(1023, product.getIntExtra("product_id", -1));
	}

	@Test
	public void sortButtonFlipsTheOrderAndGroupingSwitches() throws Exception {
		ProductsActivity activity = open("category_id", 255921);
		// The first tap switches to ascending order, which puts Sleepy Tea first with the up
		// arrow; the second tap restores descending order with Mate Tea first and the down arrow.
		reload(activity, () -> activity.sortButton.performClick());
		assertEquals("Sleepy Tea", name(activity, 0));
		assertEquals(R.drawable.arrow_up, shadowOf(activity.sortButton.getDrawable()).getCreatedFromResId());
		reload(activity, () -> activity.sortButton.performClick());
		assertEquals("Mate Tea", name(activity, 0));
		assertEquals(R.drawable.arrow_down, shadowOf(activity.sortButton.getDrawable()).getCreatedFromResId());

		// two taps before any answer: only the answer to the last one is shown
		reload(activity, () -> {
			activity.sortButton.performClick();
			activity.sortButton.performClick();
		});
		// The two taps go descending, then ascending, then descending again. The sleep gives the
		// ascending request time to answer, and if that answer were applied, Sleepy Tea would now
		// lead instead of Mate Tea.
		Thread.sleep(500);
		Screens.idle();
		assertEquals(6, activity.listAdapter.getCount());
		assertEquals("Mate Tea", name(activity, 0));

		activity.groupSpinner.performClick();
		// Item 1 of the grouping dialog lists every product instead of one per brand, which fills
		// a whole page of 20.
		reload(activity, () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)); // all products
		assertEquals(20, activity.listAdapter.getCount());
		assertEquals("Mate Tea", name(activity, 0));
		assertEquals("Green Tea Mint", name(activity, 1));
		activity.groupSpinner.performClick();
		reload(activity, () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)); // by brand
		assertEquals(6, activity.listAdapter.getCount());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilOneIsEmpty() throws Exception {
		ProductsActivity activity = open("filter", "tea");
		assertEquals(20, activity.listAdapter.getCount());
		ListView list = activity.getListView();
		// The screen's scroll listener is read from the ListView's private field so that the test
		// can call it with chosen numbers. First visible 5 plus 15 visible reaches the total of
		// 20, which is the end of the list.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		PeltaZoSDK sdk = activity.sdk;
		// The replacement SDK throws on every call, so the next page request fails.
		activity.sdk = Screens.sdk(new IOException("offline"));
		scroll.onScroll(list, 5, 15, 20);
		scroll.onScroll(list, 5, 15, 20); // before the request has started: no second one
		// curOffset holds the offset of the page being requested: 0 for the first page, now 20.
		assertEquals(20, activity.curOffset);
		// allowLoadMore turning true again after the failure means the same page can be requested
		// once more.
		Screens.waitFor(() -> activity.allowLoadMore); // the request failed

		activity.sdk = sdk;
		// Scrolling to the last row makes the list call the listener itself. The retried page at
		// offset 20 adds 6 rows, taking the count to 26.
		list.setSelection(19); // the failed page is asked for again
		Screens.waitFor(() -> activity.listAdapter.getCount() == 26);
		assertEquals(20, activity.curOffset);

		list.setSelection(25);
		// The page at offset 40 comes back empty, so loading stops, allowLoadMore stays false and
		// the count remains 26.
		Screens.waitFor(() -> activity.curOffset == 40 && !activity.allowLoadMore);
		Screens.idle();
		assertEquals(26, activity.listAdapter.getCount());
	}

	@Test
	public void infoButtonOpensTheRatingsRowBelowItsProduct() throws Exception {
		ProductsActivity activity = open("category_id", 255921);
		ProductsAdapter adapter = activity.listAdapter;
		row(activity, 0).findViewById(R.id.product_row_info).performClick();
		// A tap on product 0's info inserts a ratings row after it, so the count goes from 6 to 7
		// and position 1 has view type 1.
		assertEquals(7, adapter.getCount());
		assertEquals(1, adapter.getItemViewType(1));

		// then the third product: its row opens right below it, with its own ratings
		row(activity, 3).findViewById(R.id.product_row_info).performClick();
		// With the ratings row at position 1, position 3 is the third product. Opening it there
		// moves the single ratings row below that product, so the count stays 7, the row sits at 3
		// and the product at 2.
		assertEquals(7, adapter.getCount());
		assertEquals(1, adapter.getItemViewType(3));
		View ratings = row(activity, 3);
		GGProduct third = (GGProduct) adapter.getItem(2);
		assertEquals("Green Tea Classic", third.getName());
		TextView health = (TextView) ratings.findViewById(R.id.quick_btr_health);
		assertEquals(third.getHealthRating().getRating(), health.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.excellentcolor), health.getCurrentTextColor());
		assertEquals(third.getSocialRating().getRating(),
				((TextView) ratings.findViewById(R.id.quick_btr_social)).getText().toString());

		ratings.findViewById(R.id.quick_btr_more).performClick();
		Intent brand = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductsActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals(501, brand.getIntExtra("brand_id", -1));
		assertEquals("Leafwell", brand.getStringExtra("name"));

		// Position 2 is now the third product itself, and tapping its info again removes the row.
		row(activity, 2).findViewById(R.id.product_row_info).performClick(); // a second tap closes it
		assertEquals(6, adapter.getCount());

		// a tap on "more in brand" for a product without a brand disables the button for it alone
		row(activity, 5).findViewById(R.id.product_row_info).performClick();
		// With 6 products, position 5 is the last one and its ratings row lands at 6.
		View more = row(activity, 6).findViewById(R.id.quick_btr_more);
		more.performClick();
		assertFalse(more.isEnabled());
		// Opening the row under product 0 puts it at position 1 with the button enabled, so the
		// disabled state belonged to that one product and not to the row view.
		row(activity, 0).findViewById(R.id.product_row_info).performClick();
		assertTrue(row(activity, 1).findViewById(R.id.quick_btr_more).isEnabled());
	}

	@Test
	public void ratingsAProductLacksStayEmptyInReusedViews() throws Exception {
		ProductsActivity activity = open("filter", "coffee");
		assertEquals("Decaf Coffee", name(activity, 1)); // it has no overall or social rating
		// Binds Decaf Coffee into the view built for row 0, so a rating left over from the first
		// product would remain unless the adapter clears the fields a product lacks.
		View reused = activity.listAdapter.getView(1, row(activity, 0), activity.getListView());
		assertEquals("", ((TextView) reused.findViewById(R.id.product_row_rating)).getText().toString());

		row(activity, 0).findViewById(R.id.product_row_info).performClick();
		View ratings = row(activity, 1);
		// Position 1 is now the first product's ratings row, whose social rating is 7.2.
		assertEquals("7.2", ((TextView) ratings.findViewById(R.id.quick_btr_social)).getText().toString());
		row(activity, 2).findViewById(R.id.product_row_info).performClick();
		row(activity, 2); // binds its ratings to the same shared view
		// After the second tap, position 2 is Decaf Coffee's ratings row. Its health rating
		// replaces the previous value, and its missing social rating must blank out the 7.2 left
		// from before.
		assertEquals("6.2", ((TextView) ratings.findViewById(R.id.quick_btr_health)).getText().toString());
		assertEquals("", ((TextView) ratings.findViewById(R.id.quick_btr_social)).getText().toString());
	}

	@Test
	public void brandListIsNotGroupedAndHidesSortBarAndMoreInBrand() throws Exception {
		ProductsActivity activity = open("brand_id", 501);
		// A brand list shows all five of the brand's products without a sort bar, and
		// more-in-brand is hidden because the list already is the brand.
		assertEquals(5, activity.listAdapter.getCount());
		assertEquals(0, activity.getListView().getHeaderViewsCount());
		assertEquals(View.GONE, activity.listAdapter.getRatingsView().findViewById(R.id.quick_btr_more).getVisibility());

		ProductsActivity company = open("company_id", 602); // its three brands
		assertEquals(15, company.listAdapter.getCount());
		assertEquals(0, company.getListView().getHeaderViewsCount());
	}

	@Test
	public void searchListIsNeitherOrderedNorGrouped() throws Exception {
		ProductsActivity activity = open("filter", "green tea");
		// Green Tea Mint and Jasmine Green Tea share a brand, yet the count of 3 keeps both, so a
		// search does not reduce results to one per brand.
		assertEquals(3, activity.listAdapter.getCount());
		assertEquals("Green Tea Classic", name(activity, 0));
		assertEquals("Green Tea Mint", name(activity, 1)); // same brand as Jasmine Green Tea
		assertEquals(0, activity.getListView().getHeaderViewsCount());
		assertEquals(View.GONE, activity.listAdapter.getRatingsView().findViewById(R.id.quick_btr_more).getVisibility());
	}

	@Test
	public void withoutCategoryBrandOrFilterTheScreenCloses() {
		assertTrue(Robolectric.buildActivity(ProductsActivity.class).setup().get().isFinishing());
	}

	@Test
	public void offlineShowsTheErrorViewAndATapRetries() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the device look offline before the screen's first
		// load.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsActivity.class).putExtra("category_id", 255921);
		ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
		Screens.idle();
		assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
		assertEquals(activity.getString(R.string.error_tap_reload), activity.loadingView.tv.getText().toString());
		// The failed first load creates no adapter.
		assertFalse(activity.listAdapter != null);

		// A tap on the error view starts the load again, and this time it fills the list with the
		// six per-brand products.
		activity.loadingView.performClick();
		Screens.waitFor(() -> activity.listAdapter != null);
		assertEquals(6, activity.listAdapter.getCount());
	}
}
