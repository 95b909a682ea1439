/*
 * Lists the subcategories of one category whose id and title arrive as intent extras. onCreate
 * closes the screen when no id was passed, otherwise starts a background download, or shows the
 * error state when offline. The worker fetches the category, drops children with no products, then
 * either forwards to the product list when none remain or posts a list adapter through the
 * handler. Failures switch the empty-list LoadingView to its error state, and tapping it clears
 * the error and retries.
 */
package com.peltazo.android.app;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltazo.android.sdk.GGCategory;
import com.peltazo.android.sdk.PeltaZo;
import com.peltazo.android.sdk.PeltaZoSDK;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CategoriesActivity extends ListActivity {

	private Handler handler;
	int categoryId;
	String categoryName;
	LoadingView loadingView;
	List<GGCategory> categories;
	PeltaZoSDK sdk;
	GGTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories);

		/**
		 * Google Analytics
		 */
		tracker = new GGTracker(this);

		sdk = PeltaZo.getInstance("YOUR_API_KEY");
		// Created on the main thread, so the adapter and error updates posted to it run on the UI
		// thread while the download runs elsewhere.
		handler = new Handler();

		categoryName = getIntent().getStringExtra(Util.KEY_NAME);
		categoryId = getIntent().getIntExtra(Util.KEY_CATEGORY_ID, -1);
		if (categoryName != null) {
			TextView titleText = (TextView) findViewById(R.id.headerbar_title);
			titleText.setText(categoryName);
		}

		// -1 is the default given to getIntExtra above, so it means the extra was missing.
		if (categoryId == -1) {
			finish();
		} else {
			// ListActivity shows the view with id android.R.id.empty while the list has no items,
			// so this loading view stays visible until the adapter arrives.
			loadingView = (LoadingView) findViewById(android.R.id.empty);
			loadingView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadingView.setError(false);
					downloadCategories();
				}
			});
			if (Util.isConnected(this))
				downloadCategories();
			else
				showError();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page path carries the id, e.g. category 42 is recorded as /category/42.
		tracker.trackPageView(GGTracker.PAGE_CATEGORY + "/" + categoryId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_standard, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
		case R.id.menu_browse:
			i = new Intent(this, TopCategoriesActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			return true;
		case R.id.menu_about:
			i = new Intent(this, AboutActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	protected void downloadCategories() {
		Thread thread = new Thread() {
			public void run() {
				try {
					GGCategory category = sdk.getCategory(categoryId);
					if (category != null) {
						categories = category.getChildCategories();
						removeEmptyCategories(categories);

						// No non-empty subcategories: go straight to the product list
						if (categories == null || categories.size() == 0) {
							Intent i = new Intent(CategoriesActivity.this,
									ProductsActivity.class);
							i.putExtra(Util.KEY_CATEGORY_ID, categoryId);
							i.putExtra(Util.KEY_NAME, categoryName);
							i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(i);
							finish();
						}
					}

					handler.post(new Runnable() {
						public void run() {
							CategoriesActivity.this
									.setListAdapter(new CategoriesAdapter(
											CategoriesActivity.this, categories));
						}
					});
				} catch (IOException e) {
					showError();
				}
			}
		};
		thread.start();
	}

	private void showError() {
		handler.post(new Runnable() {
			public void run() {
				loadingView.setError(true);
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		if (categories.get(position).hasChildCategories()) {
			Intent i = new Intent(this, CategoriesActivity.class);
			// The row id reported by the adapter is passed on as the category id, and the row's
			// name becomes the next screen's title.
			i.putExtra(Util.KEY_CATEGORY_ID, (int) id);
			i.putExtra(Util.KEY_NAME, categories.get(position).getName());
			startActivity(i);
		} else {
			Intent i = new Intent(this, ProductsActivity.class);
			i.putExtra(Util.KEY_CATEGORY_ID, (int) id);
			i.putExtra(Util.KEY_NAME, categories.get(position).getName());
			startActivity(i);
		}

	}

	/**
	 * Removes, in place, every category whose product count is zero; a null list is left alone.
	 * For counts 3, 0, 5 the list ends with the first and third entries.
	 */
	private void removeEmptyCategories(List<GGCategory> cats) {
		if (cats == null)
			return;
		Iterator<GGCategory> iterator = cats.listIterator();
		while (iterator.hasNext()) {
			GGCategory cat = iterator.next();
			if (cat.getProductCount() == 0) {
				iterator.remove();
			}
		}
	}
}
