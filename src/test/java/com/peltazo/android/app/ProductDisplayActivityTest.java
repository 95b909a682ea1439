/*
 * Opens the product screen against the API server and checks what it shows. The checks cover the
 * title, the overall and per-area ratings with their colors and backgrounds, the server image and
 * the dialog that enlarges it, and three expandable sections: ingredients, the reasons behind the
 * rating, and alternatives. Each section opens with a tap on its header, which also reports a page
 * of its own. Further tests cover a product with no brand, ingredients or reasons, an unknown
 * product, and a start without a product id.
 */
package com.peltazo.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ratingsapi.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProductDisplayActivityTest {

	@BeforeClass
	public static void api() throws Exception {
		ApiServer.startShared();
	}

	/**
	 * Waits for either end state of the first load: the loading view hidden after a success, or
	 * its text changed to the tap-to-reload message after a failure. This lets the same helper
	 * serve both found and unknown products.
	 */
	private static ProductDisplayActivity open(Intent intent) throws Exception {
		ProductDisplayActivity activity = Robolectric.buildActivity(ProductDisplayActivity.class, intent).setup().get();
		Screens.waitFor(() -> activity.loadingView.getVisibility() == View.GONE || activity.loadingView.tv.getText()
				.toString().equals(activity.getString(R.string.error_tap_reload)));
		return activity;
	}

	private static ProductDisplayActivity open(int productId) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), ProductDisplayActivity.class).putExtra("product_id", productId));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int image(View parent, int id) {
		// Reads which drawable resource the image view was given, through its Robolectric shadow,
		// so tests compare resource ids instead of bitmaps.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The expander's hidden child, opened with a tap on its header. */
	private static ViewGroup expand(ExpandingView expander) {
		expander.getHeaderView().performClick();
		// Child 0 is the header, and the hidden content sits at index 1.
		return (ViewGroup) expander.getChildAt(1);
	}

	@Test
	public void showsTheProductWithItsRatingsIngredientsBehindTheRatingAndAlternatives() throws Exception {
		ProductDisplayActivity activity = open(1001);
		// Alternatives arrive after the product itself, so the test waits until the expander holds
		// both its header and its content.
		Screens.waitFor(() -> activity.alternativesExpander.getChildCount() == 2);
		assertEquals("Green Tea Classic", activity.titleText.getText().toString());
		assertEquals("8.4", activity.overallText.getText().toString());
		assertEquals(Color.WHITE, activity.overallText.getCurrentTextColor());
		assertEquals(R.drawable.square_excellent, shadowOf(activity.overallText.getBackground()).getCreatedFromResId());
		assertEquals("8.9", activity.healthRatingText.getText().toString());
		assertEquals("7.4", activity.environmentRatingText.getText().toString());
		// An overall of 8.4 gets the excellent square and 7.4 gets the good color, so the boundary
		// between those two bands lies somewhere between 7.4 and 8.4.
		assertEquals(activity.getResources().getColor(R.color.goodcolor), activity.environmentRatingText.getCurrentTextColor());
		assertEquals("8.4", activity.socialRatingText.getText().toString());
		assertTrue(Screens.tracked().contains("page /brand/501/company/601/product/1001"));

		// the image from the server; a tap enlarges it
		Screens.waitFor(() -> shadowOf(activity.imageView.getDrawable()).getCreatedFromResId() != R.drawable.missing_image);
		activity.imageView.performClick();
		// getLatestDialog returns the most recently shown dialog, so this proves the tap showed
		// the activity's own image dialog.
		assertSame(activity.imageDialog, ShadowDialog.getLatestDialog());
		assertTrue(activity.imageDialog.isShowing());

		ViewGroup ingredients = expand(activity.ingredientsExpander);
		assertEquals(View.VISIBLE, ingredients.getVisibility());
		assertTrue(Screens.tracked().contains("page /brand/501/company/601/product/1001/ingredients"));
		// The header's second child is the sign, which turns to minus once the section is open.
		ImageView sign = (ImageView) ((ViewGroup) activity.ingredientsExpander.getHeaderView()).getChildAt(1);
		assertEquals(R.drawable.minus, shadowOf(sign.getDrawable()).getCreatedFromResId());
		assertEquals(6, ingredients.getChildCount()); // five ingredients and the legend
		// The product's five ingredients come back one per concern level, from safe to high, and
		// only the fourth, Natural Flavor, carries the controversial marker; every other row keeps
		// an empty image.
		int[] concerns = { R.drawable.circle_safe, R.drawable.circle_below, R.drawable.circle_low,
				R.drawable.circle_medium, R.drawable.circle_high };
		for (int i = 0; i < concerns.length; i++) {
			assertEquals(concerns[i], image(ingredients.getChildAt(i), R.id.ingredients_row_concern));
			ImageView controversial = (ImageView) ingredients.getChildAt(i).findViewById(R.id.ingredients_row_controversial);
			assertEquals(i == 3, controversial.getDrawable() != null);
		}
		assertEquals("Natural Flavor", text(ingredients.getChildAt(3), R.id.ingredients_row_name));
		assertEquals(R.drawable.circle_controversial, image(ingredients.getChildAt(3), R.id.ingredients_row_controversial));

		ViewGroup btr = expand(activity.btrExpander);
		assertTrue(Screens.tracked().contains("page /brand/501/company/601/product/1001/btr"));
		Map<String, View> rows = new HashMap<String, View>();
		for (int i = 0; i < btr.getChildCount(); i++) {
			ViewGroup list = (ViewGroup) btr.getChildAt(i).findViewById(R.id.btr_category_list);
			assertEquals(1, list.getChildCount());
			// Each area row holds exactly one reason. Keying the rows by area name keeps the check
			// independent of the order in which the areas are laid out.
			rows.put(text(btr.getChildAt(i), R.id.btr_row_category), list.getChildAt(0));
		}
		assertEquals(Set.of("Health", "Environment", "Social"), rows.keySet());
		assertEquals("Antioxidants", text(rows.get("Health"), R.id.btr_row_name));
		assertEquals("8.5", text(rows.get("Health"), R.id.btr_row_rating));
		assertEquals("Rich in catechins from whole leaves.", text(rows.get("Health"), R.id.btr_row_description));
		assertEquals(R.drawable.circle_excellent, image(rows.get("Health"), R.id.btr_row_circle));
		// The Social reason gets the poor circle although the Social area reads 8.4, so each
		// circle follows its own reason's rating.
		assertEquals(R.drawable.circle_poor, image(rows.get("Social"), R.id.btr_row_circle));

		ViewGroup alternatives = expand(activity.alternativesExpander);
		assertEquals(5, alternatives.getChildCount()); // one per brand in its category, itself left out
		assertEquals("Mate Tea", text(alternatives.getChildAt(0), R.id.alternatives_row_name));
		assertEquals("9.3", text(alternatives.getChildAt(0), R.id.alternatives_row_rating));
		// Mate Tea, rated 9.3, heads the alternatives, and a tap opens another product screen for
		// its id, 1023.
		alternatives.getChildAt(0).performClick();
		Intent alternative = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDisplayActivity.class.getName(), alternative.getComponent().getClassName());
		assertEquals(1023, alternative.getIntExtra("product_id", -1));

		// The brand button opens the products list for brand 501, the same brand that appears in
		// the tracked page path.
		activity.topInBrandButton.performClick();
		Intent brand = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductsActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals(501, brand.getIntExtra("brand_id", -1));
	}

	@Test
	public void aProductWithoutBrandIngredientsOrBehindTheRatingHidesThoseSections() throws Exception {
		ProductDisplayActivity activity = open(1026);
		// The brand button goes hidden only once this product's data has been applied, so its
		// hiding marks the end of the load.
		Screens.waitFor(() -> activity.topInBrandButton.getVisibility() == View.GONE);
		assertEquals("Loose Leaf Tea", activity.titleText.getText().toString());
		assertEquals(View.GONE, activity.ingredientsExpander.getVisibility());
		assertEquals(View.GONE, activity.btrExpander.getVisibility());
		assertEquals(View.GONE, activity.messageView.getVisibility());
	}

	@Test
	public void anUnknownProductShowsTheErrorView() throws Exception {
		ProductDisplayActivity activity = open(999999);
		// A failed load leaves the loading view showing its error text and never sets a title.
		assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
		assertEquals("", activity.titleText.getText().toString());
	}

	@Test
	public void withoutAProductTheScreenCloses() {
		// Without a product id, the screen finishes during setup.
		assertTrue(Robolectric.buildActivity(ProductDisplayActivity.class).setup().get().isFinishing());
	}
}
