/*
 * Stand-in for the analytics service's tracker library, which no registry here serves. Nothing is
 * sent anywhere: each call is written to the Android log under the tag "GoogleAnalyticsTracker",
 * so a run can read what was tracked.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "start " + accountId + " every " + dispatchPeriod + "s");
	}

	public void setCustomVar(int index, String name, String value) {
		Log.i(TAG, "var " + index + " " + name + "=" + value);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void trackPageView(String page) {
		Log.i(TAG, "page " + page);
	}
}
