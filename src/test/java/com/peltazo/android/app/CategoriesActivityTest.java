/*
 * Drives the category screen against the API server. Each test opens the screen with a category id
 * and a name as extras, runs the main looper until the children have loaded, and then checks the
 * rows, the header title and the tracked page. A tap on a row opens either a deeper category
 * screen or the product list, depending on the child. A category whose children have no products
 * forwards straight to its own products, and a start without a category closes the screen.
 */
package com.peltazo.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ratingsapi.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {

	@BeforeClass
	public static void api() throws Exception {
		// Every test here loads its data from the server, so the server has to be running before
		// any activity is built.
		ApiServer.startShared();
	}

	private static CategoriesActivity open(int categoryId, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoriesActivity.class)
				.putExtra("category_id", categoryId).putExtra("name", name);
		return Robolectric.buildActivity(CategoriesActivity.class, intent).setup().get();
	}

	private static Intent click(CategoriesActivity activity, int position) {
		ListView list = activity.getListView();
		// A click with a null view still reaches the list's item click listener with the adapter's
		// item id, which CategoriesAdapter sets to the category id. The screen's response is then
		// read as the next started intent.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsTheChildrenWithProductsAndOpensDeeperCategoriesOrProducts() throws Exception {
		CategoriesActivity activity = open(255918, "Food");
		// The adapter is set only after the children arrive, so the looper is run until it exists.
		Screens.waitFor(() -> activity.getListAdapter() != null);
		assertEquals("Food", ((TextView) activity.findViewById(R.id.headerbar_title)).getText().toString());
		ListView list = activity.getListView();
		assertEquals(3, list.getAdapter().getCount()); // Frozen Desserts has no products
		TextView second = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.category_row_title);
		assertEquals("Beverages", second.getText().toString());
		assertTrue(Screens.tracked().contains("page /category/255918"));

		// Position 1 is Beverages (255920), which leads to another category screen, while position
		// 2, Snacks (255930), leads to products, so the choice depends on the child.
		Intent deeper = click(activity, 1);
		assertEquals(CategoriesActivity.class.getName(), deeper.getComponent().getClassName());
		assertEquals(255920, deeper.getIntExtra("category_id", -1));
		assertEquals("Beverages", deeper.getStringExtra("name"));

		Intent products = click(activity, 2);
		assertEquals(ProductsActivity.class.getName(), products.getComponent().getClassName());
		assertEquals(255930, products.getIntExtra("category_id", -1));
		assertEquals("Snacks", products.getStringExtra("name"));
	}

	@Test
	public void aCategoryWhoseChildrenHaveNoProductsGoesStraightToItsProducts() throws Exception {
		CategoriesActivity activity = open(152790, "Oral Care");
		// The screen starts the products screen and finishes itself, so finishing is the sign that
		// the forward has happened.
		Screens.waitFor(() -> activity.isFinishing());
		Intent products = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductsActivity.class.getName(), products.getComponent().getClassName());
		assertEquals(152790, products.getIntExtra("category_id", -1));
		assertEquals("Oral Care", products.getStringExtra("name"));
	}

	@Test
	public void withoutACategoryTheScreenCloses() {
		// With no extras at all, the activity finishes during setup.
		assertTrue(Robolectric.buildActivity(CategoriesActivity.class).setup().get().isFinishing());
	}
}
