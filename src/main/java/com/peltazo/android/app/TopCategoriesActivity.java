package com.peltazo.android.app;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.peltazo.android.sdk.GGCategory;
import com.peltazo.android.sdk.PeltaZo;
import com.peltazo.android.sdk.PeltaZoSDK;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

/**
 * Shows the top-level categories in an expandable list. Groups that have child categories expand;
 * groups without children open a product list instead.
 */
public class TopCategoriesActivity extends ExpandableListActivity implements
		ExpandableListView.OnGroupClickListener {
	
	PeltaZoSDK sdk;
	List<GGCategory> categories;

	CategoriesExpandableAdapter listAdapter;
	LoadingView loadingView;

	Handler handler;

	boolean finishedLoading;

	private static final String TAG = "PeltaZo";
	/**
	 * The run count is read before it is incremented, so it is 0 on the first launch and 4 on the
	 * fifth launch, which is when the rating dialog first appears.
	 */
	private static final int RUNCOUNT_ASKRATE = 4;
	/**
	 * After that first prompt, each launch has a 20% chance of showing the dialog until hasRated
	 * is true.
	 */
	private static final float PROB_ASKRATE = 0.2f;
	GGTracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topcategories);

		// set up the tracker
		tracker = new GGTracker(this);

		// check if we should ask for a rating
		// and if this is a first install or an upgrade
		checkRunCount();

		// initialize the PeltaZo SDK
		sdk = PeltaZo.getInstance(Util.GG_API_KEY);

		handler = new Handler();
		finishedLoading = false;
		
		// A null indicator hides the default expand/collapse arrows on the groups.
		getExpandableListView().setGroupIndicator(null);

		hookElements();
		
		// In the error state, tapping the loading view clears the error and starts the download
		// again.
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.setError(false);
				downloadCategories();
			}
		});

		if (Util.isConnected(this)) {
			downloadCategories();
		} else {
			showError();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// tell the tracker which page the user is on
		tracker.trackPageView(GGTracker.PAGE_VERTICALS);
	}
	
	// onCreateOptionsMenu()
	// called automatically when the menu button is pushed
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_standard, menu);
		return true;
	}
	
	// onOptionsItemSelected()
	// called automatically when the user chooses an option in the menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case(R.id.menu_browse):
				Intent browseIntent = new Intent(this, TopCategoriesActivity.class);
				browseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// reuse the existing instance if it is already on top
				browseIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
				startActivity(browseIntent);
				return true;
			case(R.id.menu_about):
				Intent aboutIntent = new Intent(this, AboutActivity.class);
				aboutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				aboutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(aboutIntent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	// checkRunCount()
	// store the number of times the app is run and ask the user
	// to rate the app on the market after 5 runs
	private void checkRunCount() {
		
		Util.deleteDatabaseIfExists(); // from old app
		
		// get the run count and "hasRated" value from 
		// the local persistent records
		
		SharedPreferences sp = Util.getPreferences(this);
		int runCount = sp.getInt(Util.PREF_KEY_RUNCOUNT, 0);
		boolean hasRated = sp.getBoolean(Util.PREF_KEY_HASRATED, false);
		// Using the current version as the default means a missing stored version is never treated
		// as an upgrade.
		String oldVersion = sp.getString(Util.PREF_KEY_APPVERSION, getString(R.string.app_version)); // this is to handle the case of no previous app info

		// log it
		Log.i(TAG, "App Run Count: " + runCount);
		
		// track app open
		tracker.trackOpen();
		
		// check if this is an upgrade and tell the tracker the previous version
		if (!oldVersion.equals(getString(R.string.app_version)))
			tracker.trackUpgrade(oldVersion);
		
		// check if this is an install
		if (runCount == 0)
			tracker.trackInstall();
		
		// ask to rate once the run count is reached,
		// after that ask at random until the user has rated
		if (runCount == RUNCOUNT_ASKRATE)
			startRatingDialog();
		else if (runCount > RUNCOUNT_ASKRATE && !hasRated && Math.random() < PROB_ASKRATE) {
			startRatingDialog();
		}
		
		// increment the number of times we've run the app
		SharedPreferences.Editor e = sp.edit();
		// The count is incremented after the checks above, so they see the number of previous
		// runs, and the first run (0) is tracked as an install.
		e.putInt(Util.PREF_KEY_RUNCOUNT, runCount + 1);
		e.putString(Util.PREF_KEY_APPVERSION, getString(R.string.app_version));
		e.commit();
		
	}
	
	// startRatingDialog()
	// start a dialog that asks the user if they'd like to rate the app
	// record their response in our local records
	private void startRatingDialog() {
		final SharedPreferences sp = Util.getPreferences(this);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.rate_app);
        // The dialog can't be cancelled, so the user has to answer with one of the two buttons.
        builder.setCancelable(false);
        
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// open the market page for this app
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// no app store on this device
					e.printStackTrace();
				}
				
				// don't ask again
				sp.edit().putBoolean(Util.PREF_KEY_HASRATED, true).commit();
			}
        });
        
        builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		// nothing to do here
        		dialog.dismiss();
        		
        		// remember that the user hasn't rated yet
        		sp.edit().putBoolean(Util.PREF_KEY_HASRATED, false).commit();
        	}
        });
        
        builder.show();
	}
	
	private void hookElements() {
		loadingView = (LoadingView) findViewById(android.R.id.empty);
	}
	
	private void showError() {
		// Posted through the handler so the view is changed on the UI thread, which lets the
		// download thread call this.
		handler.post(new Runnable() { public void run() {
			loadingView.setError(true);
		}});
	}
	
	private void downloadCategories() {
		// The network calls run on a background thread, and the results reach the UI only through
		// the handler.
		Thread downloadThread = new Thread() {
			public void run() {
				try {
					categories = sdk.getTopLevelCategories();
					// An answer without a category list is shown as an error, like a failed request.
					if (categories == null)
						throw new IOException("No categories in the answer");
					removeEmptyCategories(categories);
					listAdapter = new CategoriesExpandableAdapter(TopCategoriesActivity.this, categories);
					// The list is shown with top-level data first. Then each group is replaced by
					// its full record one at a time, with a refresh after each replacement.
					handler.post(displayCategoriesRunnable);
					
					for (int i = 0; i < categories.size(); i++) {
						GGCategory oldCategory = categories.get(i);
						GGCategory newCategory;
						try {
							newCategory = sdk.getCategory(oldCategory.getId());
							if (newCategory == null)
								throw new IOException("No category in the answer");
							// remove the excluded and empty child categories
							removeNonPackagedFoods(newCategory);
							
							categories.set(i, newCategory);
							handler.post(refreshListViewRunnable);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// This is set only after every detail fetch has been attempted. Until
					// then, a group without children does not open a product list.
					finishedLoading = true;
				} catch (IOException e) {
					e.printStackTrace();
					showError();
				}				
			}
		};
		downloadThread.start();
	}
	
	/**
	 * Removes the child category with this id and every child with zero products.
	 * ListIterator.remove lets items be dropped during iteration without a
	 * ConcurrentModificationException.
	 */
	private void removeNonPackagedFoods(GGCategory newCategory) {
		if (newCategory.hasChildCategories()) {
			ListIterator<GGCategory> iterator = newCategory.getChildCategories().listIterator();
			while (iterator.hasNext()) {
				GGCategory cat = iterator.next();
				if (cat.getId() == 255851)
					iterator.remove();
				else if (cat.getProductCount() == 0)
					iterator.remove();
			}
		}
	}

	private Runnable displayCategoriesRunnable = new Runnable() {
		public void run() {
			setListAdapter(listAdapter);
		}
	};

	private Runnable refreshListViewRunnable = new Runnable() {
		public void run() {
			listAdapter.notifyDataSetChanged();
		}
	};

	private void showCategoryActivity(String categoryName, int id) {
		Intent i = new Intent(this, CategoriesActivity.class);
		i.putExtra(Util.KEY_CATEGORY_ID, id);
		i.putExtra(Util.KEY_NAME, categoryName);
		startActivity(i);
	}
	
	private void showProductActivity(String categoryName, int id) {
		Intent i = new Intent(this, ProductsActivity.class);
		i.putExtra(Util.KEY_CATEGORY_ID, id);
		i.putExtra(Util.KEY_NAME, categoryName);
		startActivity(i);
	}

	// when user taps a group
	@Override
	public void onGroupExpand(int groupPosition) {
		// A group with children expands. Otherwise the product list opens, but only once loading
		// has finished, because before that an empty group may simply not have its children loaded
		// yet.
		if (categories.get(groupPosition).getChildCategories() != null &&
			categories.get(groupPosition).getChildCategories().size() != 0) {
			super.onGroupExpand(groupPosition);
		} else if (finishedLoading) {
			showProductActivity(categories.get(groupPosition).getName(),
					categories.get(groupPosition).getId());
		}
		// The page view is tracked on every expand, whichever branch ran above.
		tracker.trackPageView("/verticals/category/" + getExpandableListAdapter().getGroupId(groupPosition));
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		showCategoryActivity(
				listAdapter.getChild(groupPosition, childPosition).getName(),
				(int) id);
		return true;
	}

	/**
	 * Drops every category with zero products in place, so the list passed in must support
	 * removal.
	 */
	private static void removeEmptyCategories(List<GGCategory> categories) {
		for (ListIterator<GGCategory> iterator = categories.listIterator(); iterator.hasNext();) {
			GGCategory category = iterator.next();
			if (category.getProductCount() == 0) {
				iterator.remove();
			}
		}
	}
	
}
