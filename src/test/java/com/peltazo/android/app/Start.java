/*
 * Prints the header title, then one "+" line per top category and an indented "-" line per child,
 * in the order the activity's expandable list adapter holds them. The class named by the launch
 * intent is cast with asSubclass, so a launcher activity that is not a TopCategoriesActivity fails
 * with ClassCastException before anything is built.
 */
package com.peltazo.android.app;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.peltazo.android.sdk.GGCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ratingsapi.ApiServer;

/**
 * The start, not a test: starts the API replacement, launches the manifest's launcher activity
 * under Robolectric, waits until the categories have loaded and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ApiServer.startShared();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent itself is handed to the activity, so it starts with the same intent
		// the launcher would send.
		TopCategoriesActivity activity = (TopCategoriesActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(TopCategoriesActivity.class), launch)
				.setup().get();
		Screens.waitFor(() -> activity.finishedLoading);
		Screens.idle();

		System.out.println(((TextView) activity.findViewById(R.id.headerbar_title)).getText());
		ExpandableListAdapter adapter = activity.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			System.out.println("+ " + ((GGCategory) adapter.getGroup(g)).getName());
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				System.out.println("    - " + ((GGCategory) adapter.getChild(g, c)).getName());
			}
		}
	}
}
