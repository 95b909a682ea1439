package com.peltazo.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;

import java.io.File;

public class Util {
	
	public static final String KEY_BRAND_ID = "brand_id";
	public static final String KEY_COMPANY_ID = "company_id";
	public static final String KEY_CATEGORY_ID = "category_id";
	public static final String KEY_CATEGORY_NAME = "category_name";
	public static final String KEY_NAME = "name";
	public static final String KEY_PRODUCT_ID = "product_id";
	public static final String KEY_UPC = "upc";
	public static final String KEY_FILTER = "filter";
	public static final String GG_API_KEY = "YOUR_PELTAZO_API_KEY";
	
	public static final String PREF_NAME = "PeltaZo";
	public static final String PREF_KEY_RUNCOUNT = "runCount";
	public static final String PREF_KEY_HASRATED = "hasRated";
	public static final String PREF_KEY_APPVERSION = "appVersion";
	
	private static final String TAG = "PeltaZo";

	static boolean isConnected(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		// getActiveNetworkInfo() returns null when there is no active network, and that case
		// reports false.
		if (cm.getActiveNetworkInfo() != null) {
			connected = cm.getActiveNetworkInfo().isConnected();
		}
		Log.i(TAG, "Util - device connected? " + connected);
		return connected;
	}
	
	// getPreferences
	// return a shared preferences object
	public static SharedPreferences getPreferences(Context c) {
		// Every caller shares the single file named PREF_NAME.
		return c.getSharedPreferences(Util.PREF_NAME, Context.MODE_PRIVATE);
	}
	
	// deleteDatabaseIfExists()
	// take out the trash
	// delete the old app's database directory from the sdcard
	public static void deleteDatabaseIfExists() {
		// get the old app database
		File file = new File("/sdcard/peltazo");
		
		// log it
		Log.w(TAG, "Util - About to delete old PeltaZo database from /sdcard/peltazo");
		
		// take out the trash
		deleteDirectory(file);
	}
	
	// recursively delete contents before returning success on deleting the path directory
	private static boolean deleteDirectory(File path) {
        if (path.exists()) {
          File[] files = path.listFiles();
          // listFiles is null for a plain file or a folder that can't be listed
          for(int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
              deleteDirectory(files[i]);
            }
            else {
              files[i].delete();
            }
          }
        }
        return (path.delete());
	}

	// getRatingColor()
	// return the color of the incoming string rating
	// or the default color if the string doesn't parse as a Double
	public static int getRatingColor(String rating) {
		// Bands: below 2 is terrible, 2 up to 4 is poor, 4 up to 6 is fair, 6 up to 8 is good, and
		// 8 or more is excellent. For example, "5.9" is fair and "8" is excellent.
		int r = R.color.defaultcolor;
		double val = 0.0;
		try {
			val = Double.parseDouble(rating);
			r =
				(val < 2.0)
				? R.color.terriblecolor
				: (val < 4.0)
				? R.color.poorcolor
				: (val < 6.0)
				? R.color.faircolor
				: (val < 8.0)
				? R.color.goodcolor
				: R.color.excellentcolor;
		} catch (NumberFormatException ex) {
			// do nothing - will default to the default color
		}
		return r;
	}

	// getRatingBackground()
	// return the background (containing the colored rectangle) of the incoming rating
	// or blank if it doesn't parse as a Double
	public static int getRatingBackground(String rating) {
		// Same bands as getRatingColor. Text that doesn't parse falls back to square_none.
		int r = R.drawable.square_none;
		double val = 0.0;
		try {
			val = Double.parseDouble(rating);
			r =
				(val < 2.0)
				? R.drawable.square_terrible
				: (val < 4.0)
				? R.drawable.square_poor
				: (val < 6.0)
				? R.drawable.square_average
				: (val < 8.0)
				? R.drawable.square_good
				: R.drawable.square_excellent;
		} catch (NumberFormatException ex) {
			// do nothing - will default to blank
		}
		return r;
	}

	// getRatingCircle()
	// return the background (containing the colored circle) of the incoming rating
	// or blank if it doesn't parse as a Double
	public static int getRatingCircle(String rating) {
		int r = R.drawable.square_none;
		double val = 0.0;
		try {
			val = Double.parseDouble(rating);
			r =
				(val < 2.0)
				? R.drawable.circle_terrible
				: (val < 4.0)
				? R.drawable.circle_poor
				: (val < 6.0)
				? R.drawable.circle_average
				: (val < 8.0)
				? R.drawable.circle_good
				: R.drawable.circle_excellent;
		} catch (NumberFormatException ex) {
			// do nothing - will default to blank
		}
		return r;
	}
	
	// capitalize()
	// capitalize the first letter of each space-separated word
	public static String capitalize(String str) {
		// Only a space character starts a new word, so a letter after a tab or a hyphen is left as
		// it is. Letters that are not first in a word are not changed, for example "green tea"
		// becomes "Green Tea".
		char[] buffer = str.toCharArray();
		boolean capitalizeNext = true;

		for(int i=0;i<buffer.length;i++) {
			char ch = buffer[i];
			if(ch == ' ') {
				capitalizeNext = true;
			} else if (capitalizeNext) {
				buffer[i] = Character.toTitleCase(ch);
				capitalizeNext = false;
			}
		}
		return new String( buffer );
	}

}
