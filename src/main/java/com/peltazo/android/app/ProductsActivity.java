/*
 * Lists products matching a filter, category, brand or company from the intent, loading them in
 * pages through the SDK. downloadProducts restarts the list at offset 0 and installs a scroll
 * listener that asks for the next page at the bottom. Each DownloadThread builds request
 * parameters from the activity's current fields on a background thread, then posts the result to
 * the UI thread through handler. Page results go through UpdateListRunnable, which creates or
 * extends the adapter. The sort button and grouping spinner change those fields, empty the list
 * and restart loading.
 */
package com.peltazo.android.app;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltazo.android.sdk.GGParams;
import com.peltazo.android.sdk.GGProduct;
import com.peltazo.android.sdk.GGProductGroupParams;
import com.peltazo.android.sdk.PeltaZo;
import com.peltazo.android.sdk.PeltaZoSDK;

import java.io.IOException;
import java.util.List;

/**
 * Shows products for the category, brand, company or filter passed in the intent extras. Rows
 * are fetched in pages of DEFAULT_LIMIT, and each scroll to the bottom of the list fetches the
 * next page.
 */
public class ProductsActivity extends ListActivity {

	private static final String TAG = "PeltaZo";

	/**
	 * Positions in the product_groupings spinner: position 0 groups products by brand and position
	 * 1 lists them all.
	 */
	private static final int GROUP_NONE = 1;
	private static final int GROUP_BRAND = 0;
	private static final int DEFAULT_LIMIT = 20;

	String filter;
	boolean showingBrandProducts;
	int brandId, companyId, categoryId;
	/**
	 * Stays null until the first page arrives, and later restarts append to the same adapter.
	 */
	ProductsAdapter listAdapter;
	LoadingView loadingView;
	Handler handler;
	/**
	 * Gates paging. It is written both by the scroll listener on the UI thread and by
	 * DownloadThread.
	 */
	boolean allowLoadMore;
	/**
	 * Offset of the last page asked for; each scroll-triggered page adds DEFAULT_LIMIT, so pages
	 * start at 0, 20, 40 and so on.
	 */
	int curOffset;
	/** Counts downloadProducts calls, so answers to requests made before the last one are dropped. */
	int listRequest;
	GGTracker tracker;
	View sortBar;
	ImageButton sortButton;
	CustomSpinner groupSpinner;

	PeltaZoSDK sdk;

	/**
	 * True asks for ratings in descending order, false for ascending.
	 */
	boolean descRating;

	/**
	 * Set by choosing the ungrouped spinner entry; it turns off brand grouping in requests.
	 */
	boolean showAllProducts;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.products);
		tracker = new GGTracker(this);
		sdk = PeltaZo.getInstance(Util.GG_API_KEY);

		handler = new Handler();
		hookElements();
		configureViews();

		String name = getIntent().getStringExtra(Util.KEY_NAME);

		if (name != null) {
			TextView titleText = (TextView) findViewById(R.id.headerbar_title);
			titleText.setText(name);
		}

		descRating = true;

		showingBrandProducts = false;
		showAllProducts = false;

		// An absent category, brand or company is stored as -1. Every check below compares against
		// that value.
		categoryId = getIntent().getIntExtra(Util.KEY_CATEGORY_ID, -1);
		brandId = getIntent().getIntExtra(Util.KEY_BRAND_ID, -1);
		companyId = getIntent().getIntExtra(Util.KEY_COMPANY_ID, -1);
		filter = getIntent().getStringExtra(Util.KEY_FILTER);

		// A company's products are listed like a brand's.
		if (brandId != -1 || companyId != -1) {
			showingBrandProducts = true;
		}

		// At least one of filter, category, brand or company is required to build a request.
		if (filter == null && categoryId == -1 && brandId == -1 && companyId == -1) {
			finish(); // don't continue, we have invalid parameters!
		} else {

			// Tapping the loading view after an error hides the error state and restarts loading
			// from offset 0.
			loadingView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadingView.setError(false);
					downloadProducts();
				}
			});

			// When offline, only the error-state loading view is shown, and no request is made
			// until the user taps it.
			if (Util.isConnected(this)) {
				downloadProducts();
			} else {
				showLoading(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records the category path even for brand, company or filter lists, where categoryId is
		// -1.
		tracker.trackPageView("/category/" + categoryId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_standard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.menu_browse:
				Intent browseIntent = new Intent(this, TopCategoriesActivity.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing instance on the back stack
				// instead of stacking a new one above it.
				browseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				browseIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(browseIntent);
				return true;
			case R.id.menu_about:
				Intent aboutIntent = new Intent(this, AboutActivity.class);
				aboutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				aboutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(aboutIntent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	private void hookElements() {
		loadingView = (LoadingView) findViewById(R.id.products_loadingView);
		// The sort bar is the list's header row. UpdateListRunnable removes it for brand and
		// filter lists.
		sortBar = getLayoutInflater().inflate(R.layout.sortbar, null);
		sortButton = (ImageButton) sortBar.findViewById(R.id.sortbar_sort);
		groupSpinner = (CustomSpinner) sortBar.findViewById(R.id.sortbar_group);
		getListView().addHeaderView(sortBar);
	}

	private void configureViews() {
		sortButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips the rating order, swaps the arrow icon and reloads from the first
				// page.
				descRating = !descRating;
				if (descRating) {
					sortButton.setImageResource(R.drawable.arrow_down);
				} else {
					sortButton.setImageResource(R.drawable.arrow_up);
				}
				
				curOffset = 0;
				// Empties the adapter's list, so the reloaded first page is appended to it rather
				// than creating a new adapter.
				listAdapter.clearProducts();
				downloadProducts();
			}
		});
		
		groupSpinner.setEntries(R.array.product_groupings);
		
		groupSpinner.setOnItemSelectedListener(groupSpinner.new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(View v, int pos) {
				// Ignores selections made before the first page has created the adapter.
				if (listAdapter != null) {
					
					if (pos == GROUP_BRAND) {
						// Grouping by brand also switches back to descending order. The sort arrow
						// icon is left as it was.
						descRating = true;
						showAllProducts = false;
					} else if (pos == GROUP_NONE) {
						showAllProducts = true;
					}
					
					listAdapter.clearProducts();
					downloadProducts();
				}
			}
		});
	}

	protected void downloadProducts() {
		// Starting over: reset the offset and bump listRequest so any page still in flight from an
		// earlier list is dropped.
		allowLoadMore = true;
		curOffset = 0;
		listRequest++;
		Log.i(TAG, "Making first request for products...");
		DownloadThread downloadThread = new DownloadThread(DEFAULT_LIMIT, curOffset);
		downloadThread.start();

		// A new listener replaces the previous one on each call.
		getListView().setOnScrollListener(new AbsListView.OnScrollListener()
		{

			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Fires only when the last row is visible and the list is scrolled past its first
				// row. A list that fits on one screen never asks for more pages.
				if ((firstVisibleItem != 0) && (firstVisibleItem + visibleItemCount == totalItemCount))
				{

					// Only one page request runs at a time. This flag is cleared here, before the
					// thread starts, and set again only after a non-empty page or an IOException.
					if (allowLoadMore) {
						allowLoadMore = false;
						curOffset += DEFAULT_LIMIT;
						Log.i(TAG, "Making request for products "+curOffset+ " thru "+(curOffset + DEFAULT_LIMIT));
						DownloadThread downloadThread = new DownloadThread(DEFAULT_LIMIT, curOffset);
						downloadThread.start();
					}
				}

			}
		});		
	}

	/**
	 * Posting to handler lets background threads call this, as DownloadThread does.
	 */
	private void showLoading(final boolean error) {
		handler.post(new Runnable() {

			public void run() {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.setError(error);
			}
		});

	}

	private void hideLoading() {
		handler.post(new Runnable() {

			public void run() {
				loadingView.setVisibility(View.GONE);
			}

		});
	}

	@Override
	protected void onListItemClick (ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Log.i(TAG, "Clicked item "+id);
		Intent productIntent = new Intent (this, ProductDisplayActivity.class);
		// The adapter's getItemId returns the product's id, which is narrowed to int for the
		// extra.
		productIntent.putExtra(Util.KEY_PRODUCT_ID, (int) id);
		startActivity(productIntent);

	}

	private class DownloadThread extends Thread {

		int limit, offset, request;

		DownloadThread(int limit, int offset) {
			this.limit = limit;
			this.offset = offset;
			// Captures the list generation at creation, so UpdateListRunnable can tell whether the
			// list was restarted meanwhile.
			this.request = listRequest;
		}
		
		@Override
		public void run ()
		{
			try 
			{
				// Closes paging while this request runs. A non-empty page reopens it, and an empty
				// page leaves it closed so scrolling stops asking.
				allowLoadMore = false;
				GGProductGroupParams params = new GGProductGroupParams();
				params.setFilter(filter);
				params.categoryId = categoryId;
				params.brandId = brandId;
				params.companyId = companyId;
				params.includeRatings = true;
				params.includeImage = true;
				params.includeBrands = true;
				
				// Brand or company lists, and the ungrouped spinner choice, ask for individual
				// products. Otherwise results are grouped by brand.
				if (showingBrandProducts || showAllProducts) {
					params.groupBrands = false;
				} else {
					params.groupBrands = true;
				}
				
				if (descRating) {
					params.setOrder(GGParams.Order.RATINGS_DESC);
				} else {
					params.setOrder(GGParams.Order.RATINGS_ASC);
				}
				
				// Filter shouldn't be ordered or grouped
				if (filter != null) {
					params.setOrder(null);
					params.groupBrands = false;
				}
				
				params.limit = limit;
				params.offset = offset;
				
				// Blocking network call, made here off the UI thread.
				List<GGProduct> newProducts = sdk.getProducts(params);
				if (newProducts != null) {
					if (newProducts.size() > 0) {
						allowLoadMore = true;
					} else {
						allowLoadMore = false;
					}
					handler.post (new UpdateListRunnable(newProducts, request));
				} else {
					handler.post (new Runnable() {
						
						@Override
						public void run() {
							// A failure on the first page shows the error loading view, which can
							// be tapped to retry. A failure on later pages only shows a toast.
							if (curOffset == 0) {
								showLoading(true);
							} else {
								Toast.makeText(ProductsActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			} catch (IOException ie) {
				ie.printStackTrace();
				if (curOffset == 0) {
					showLoading(true);
				}
				// Paging is re-enabled, and the offset put back, so the next scroll to the bottom asks
				// for the failed page again.
				curOffset = offset - limit;
				allowLoadMore = true;
			}
		}
	}

	/**
	 * Runs on the UI thread. The first page creates the adapter with that list, and later pages
	 * are appended to it. A page asked for before the list was last restarted is dropped.
	 */
	private class UpdateListRunnable implements Runnable {
		List<GGProduct> products;
		int request;

		public UpdateListRunnable(List<GGProduct> products, int request) {
			this.products = products;
			this.request = request;
		}

		public void run() {
			if (request != listRequest) {
				return;
			}
			
			boolean first = false;
			
			// The first page's list becomes the adapter's backing list. Later pages and restarts
			// add to that same list.
			if (listAdapter == null) {
				first = true;
				listAdapter = new ProductsAdapter(getListView(), ProductsActivity.this, products);
				setListAdapter(listAdapter);
				// Brand and filter lists hide the ratings row's "more in brand" button and drop
				// the sort bar header.
				if (showingBrandProducts || filter != null) {
					listAdapter.getRatingsView().findViewById(R.id.quick_btr_more).setVisibility(View.GONE);
					getListView().removeHeaderView(sortBar);
				}

			}
			// The first page is already in the adapter, so only later non-empty pages are appended
			// and the list refreshed.
			if (products.size() > 0 && !first) {
				listAdapter.addExtraProducts(products);
				listAdapter.notifyDataSetChanged();
			}
			
			// Runs for every accepted page, including an empty one, so the loading view is
			// dismissed either way.
			hideLoading();

		}
	}

	/**
	 * Forwards each item click unchanged to the wrapped listener.
	 */
	private class ClickWrapper implements AdapterView.OnItemClickListener {
		AdapterView.OnItemClickListener wrapped;

		public ClickWrapper (AdapterView.OnItemClickListener wrapped) {
			this.wrapped = wrapped;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			wrapped.onItemClick(parent, view, position, id);			
		}
	}


}
