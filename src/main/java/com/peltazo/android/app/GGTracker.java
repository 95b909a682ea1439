/*
 * Wraps the shared Google Analytics tracker: the constructor starts it with the account id and
 * dispatch interval. Every tracking method resets the custom variables for app version, API key
 * and current time before sending a page view or an event, so each hit carries fresh values. Event
 * hits use the app category with an install, upgrade or foreground action.
 */
package com.peltazo.android.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GGTracker {
	// Dispatch interval passed to the tracker
	public static final int INTERVAL = 10;

	public static final String UA = "UA-00000000-0";

	private static final String TAG = "PeltaZo Tracker";
	public static final String VAR_APPVERSION = "version,";
	public static final String VAR_APIKEY = "api_key,";
	public static final String VAR_TIMESTAMP = "timestamp";

	public static final String PAGE_ABOUT = "/about";
	public static final String PAGE_BTR = "/btr";
	public static final String PAGE_CATEGORY = "/category";
	public static final String PAGE_PRODUCT = "/product";
	public static final String PAGE_SCAN = "/scan";

	public static final String PAGE_BRAND = "/brand";
	public static final String PAGE_COMPANY = "/company";

	public static final String PAGE_INGREDIENTS = "/ingredients";
	public static final String PAGE_ALTERNATIVES = "/alternatives";
	public static final String PAGE_VERTICALS = "/verticals";

	public static final String EVENT_CAT_APP = "app";
	public static final String EVENT_ACTION_INSTALL = "App installed";
	public static final String EVENT_ACTION_OPEN = "Entered foreground";
	public static final String EVENT_ACTION_UPGRADE = "App upgrade";

	Context context;
	GoogleAnalyticsTracker tracker;

	GGTracker(Activity activity) {
		this.context = activity;
		// getInstance returns one tracker shared by the process, so every screen that builds a
		// GGTracker calls start on that same object.
		this.tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(UA, INTERVAL, activity);
	}

	/**
	 * (Re) Set custom variables for Google Analytics. Always include api_key,
	 * app version and timestamp.
	 */
	private void setVariables() {
		String appVersion = context.getString(R.string.app_version);
		String apiKey = "YOUR_API_KEY";
		// The timestamp is sent as the decimal string of epoch milliseconds.
		long time = System.currentTimeMillis();

		// Custom variable slots are numbered 1 to 5, one slot per variable.
		tracker.setCustomVar(1, VAR_APPVERSION, appVersion);
		tracker.setCustomVar(2, VAR_APIKEY, apiKey);
		tracker.setCustomVar(3, VAR_TIMESTAMP, "" + time);
	}

	public void trackInstall() {
		Log.d(TAG, "App install.");
		setVariables();
		// -1 is passed as the event value; the label is null except for upgrades, which send the
		// old version.
		tracker.trackEvent(EVENT_CAT_APP, EVENT_ACTION_INSTALL, null, -1);
	}

	public void trackUpgrade(String oldVersion) {
		Log.d(TAG, "App upgrade from " + oldVersion + ".");
		setVariables();
		tracker.trackEvent(EVENT_CAT_APP, EVENT_ACTION_UPGRADE, oldVersion, -1);
	}

	public void trackOpen() {
		Log.d(TAG, "App opened.");
		setVariables();
		tracker.trackEvent(EVENT_CAT_APP, EVENT_ACTION_OPEN, null, -1);
	}

	public void trackPageView(String page) {
		Log.d(TAG, "Tracking page: " + page);
		setVariables();
		tracker.trackPageView(page);
	}
}
