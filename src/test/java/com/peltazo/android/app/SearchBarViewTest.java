/*
 * Exercises the header search bar of the launcher screen under Robolectric against the shared
 * local API server. Each test launches a fresh TopCategoriesActivity, waits for its loading to
 * end, then types into the bar's edit field and reads either the drop-down rows or the intent the
 * activity starts. The helpers type and open use the bar field that launch sets, so they only work
 * after launch has run. Expected names and ids come from ApiServer's data.
 */
package com.peltazo.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ratingsapi.ApiServer;

/** The search bar in the header bar of the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarViewTest {
	private TopCategoriesActivity activity;
	private SearchBarView bar;

	/**
	 * startShared builds the server only once per JVM, so every test class can call it and all of
	 * them share one server and one peltazo.api setting.
	 */
	@BeforeClass
	public static void api() throws Exception {
		ApiServer.startShared();
	}

	@Before
	public void launch() throws Exception {
		activity = Robolectric.buildActivity(TopCategoriesActivity.class).setup().get();
		// The bar is looked up only after the activity reports finishedLoading, so later typing
		// works on a loaded screen.
		Screens.waitFor(() -> activity.finishedLoading);
		bar = (SearchBarView) activity.findViewById(R.id.headerbar_searchBar);
	}

	/** Types the text and waits for the given number of headers and rows in the results. */
	private List<String> type(String text, int lines) throws Exception {
		bar.editText.setText(text);
		// lines counts every child of the result list: the back bar at index 0 plus headers and
		// rows. Waiting for that exact count means the results have arrived before they are read.
		Screens.waitFor(() -> bar.resultView.listLayout.getChildCount() == lines);
		List<String> shown = new ArrayList<String>();
		for (int i = 1; i < lines; i++) { // after the "press back" bar
			// Each child's first view gives its text, either a header label such as PRODUCT or a
			// result title. So for 5 lines the method returns four strings.
			shown.add(((TextView) ((ViewGroup) bar.resultView.listLayout.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		return shown;
	}

	/**
	 * Rows are matched by their search_result_row_title view, so headers and the back bar, which
	 * lack one, are passed over. It returns the intent started by the click, or throws
	 * AssertionError when no title matches.
	 */
	private Intent open(String result) {
		for (int i = 0; i < bar.resultView.listLayout.getChildCount(); i++) {
			View row = bar.resultView.listLayout.getChildAt(i);
			TextView title = (TextView) row.findViewById(R.id.search_result_row_title);
			if (title != null && title.getText().toString().equals(result)) {
				row.performClick();
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError("no result " + result);
	}

	@Test
	@Config(qualifiers = "h1000dp") // room for all the results
	public void quickSearchDropsDownResultsByTypeAndOpensEach() throws Exception {
		// The five children are the back bar, the PRODUCT header and three products; no brand,
		// category or company name contains the whole phrase.
		assertEquals(List.of("PRODUCT", "Green Tea Classic", "Green Tea Mint", "Jasmine Green Tea"), type("green tea", 5));
		assertEquals(View.VISIBLE, bar.resultView.getVisibility());
		// Heights are read only after this idle, so the comparison below uses settled sizes.
		Screens.idleFor(1000); // the drop-down ends
		int shorter = bar.resultView.getHeight();
		assertTrue(shorter > 0);

		// The surrounding spaces make no difference. The 13 children are 1 back bar + 4 headers +
		// 1 brand + 1 category + 5 products + 1 company.
		List<String> shown = type(" tea ", 13);
		assertEquals(List.of("BRAND", "Tea Garden", "CATEGORY", "Tea", "PRODUCT"), shown.subList(0, 5));
		assertEquals(List.of("COMPANY", "Tea Holdings"), shown.subList(10, 12)); // at most five products
		Screens.idleFor(1000);
		assertTrue(bar.resultView.getHeight() > shorter); // the longer results get their full height
		// The drop-down takes exactly its list's height, so under h1000dp every row is in view.
		assertEquals(bar.resultView.listLayout.getHeight(), bar.resultView.getHeight());

		// Green Tea Classic has to be among the five products of the " tea " list. The later opens
		// still find their rows after the drop-down is hidden, because open walks the list's
		// children rather than what is visible.
		Intent product = open("Green Tea Classic");
		assertEquals(View.GONE, bar.resultView.getVisibility());
		assertEquals(ProductDisplayActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(1001, product.getIntExtra("product_id", -1));
		Intent category = open("Tea");
		assertEquals(CategoriesActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(255921, category.getIntExtra("category_id", -1));
		// Brands and companies both open ProductsActivity and differ only in the extra set,
		// brand_id or company_id.
		Intent brand = open("Tea Garden");
		assertEquals(ProductsActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals(502, brand.getIntExtra("brand_id", -1));
		Intent company = open("Tea Holdings");
		assertEquals(ProductsActivity.class.getName(), company.getComponent().getClassName());
		assertEquals(602, company.getIntExtra("company_id", -1));

		// Below three characters the list is emptied and hidden at once, with no wait, unlike the
		// asynchronous fill.
		bar.editText.setText("te");
		assertEquals(0, bar.resultView.listLayout.getChildCount());
		assertEquals(View.GONE, bar.resultView.getVisibility());
	}

	@Test
	public void backClearsTheField() {
		bar.editText.setText("so");
		// The first back press, with text in the field, is consumed and empties it. The second, on
		// an empty field, is not consumed, so the key is left to the rest of the screen.
		assertTrue(bar.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("", bar.editText.getText().toString());
		assertFalse(bar.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void findButtonAndSearchKeyOpenTheFullSearchFromThreeCharacters() throws Exception {
		bar.editText.setText("te");
		// Two characters are too few, so the find button starts nothing.
		bar.findButton.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		bar.editText.setText(" tea ");
		bar.findButton.performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductsActivity.class.getName(), search.getComponent().getClassName());
		// The filter is passed on trimmed.
		assertEquals("tea", search.getStringExtra("filter"));

		bar.editText.setText("green tea");
		// The keyboard's search action also starts the full search, and the inner space stays in
		// the filter.
		bar.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("green tea", shadowOf(activity).getNextStartedActivity().getStringExtra("filter"));
		Screens.idle();
	}

	@Test
	public void scanButtonOpensTheScanner() {
		bar.scanButton.performClick();
		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScanResultActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(ScanResultActivity.ACTION_SCAN, scan.getAction());
	}
}
