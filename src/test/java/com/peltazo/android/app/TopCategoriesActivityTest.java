package com.peltazo.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ExpandableListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopCategoriesActivityTest {

	@BeforeClass
	public static void api() throws Exception {
		Screens.startApi();
	}

	@Test
	public void launcherShowsHeaderBarAndTopCategories() throws Exception {
		TopCategoriesActivity activity = Robolectric.buildActivity(TopCategoriesActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.headerbar_title));
		assertNotNull((SearchBarView) activity.findViewById(R.id.headerbar_searchBar));
		Screens.waitFor(() -> activity.finishedLoading);
		Screens.waitFor(() -> activity.getExpandableListAdapter() != null);
		ExpandableListView list = activity.getExpandableListView();
		assertEquals(6, list.getExpandableListAdapter().getGroupCount());
	}
}
