/*
 * Passes a scan on to a product search: it launches ScanActivity for a result without a transition
 * animation, and each branch of onActivityResult finishes this activity. On RESULT_OK the barcode
 * string is read from the returned intent's action and handed to ProductsActivity as the filter.
 */
package com.peltazo.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Creates a ScanActivity, and redirects the user to a
 * product search for the scanned barcode.
 */
public class ScanResultActivity extends Activity {
	public static final String KEY_BARCODE = "barcode";

	public static final String ACTION_SCAN = "scan";
	public static final String ACTION_SEARCH = "search";
	
	GoogleAnalyticsTracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = new Intent(this, ScanActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Request code 0 is not checked when the result comes back.
		startActivityForResult(i, 0);
	}
	

	private void doSearch(String barcode) {
		Intent i = new Intent(this, ProductsActivity.class);
		i.putExtra(Util.KEY_FILTER, barcode);
		startActivity(i);
		// Finishing takes this activity off the stack, so Back from the results skips it.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) { /* Scan was successful */
			String barcode = data.getAction();
			doSearch(barcode);
		} else if(resultCode == RESULT_CANCELED) { /* User canceled scan */
			finish();
		} else { /* Scan failed */
			Toast.makeText(this, R.string.scan_error, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
