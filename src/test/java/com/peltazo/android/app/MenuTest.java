/*
 * Checks the options menu on every screen. For each activity the helper builds the screen with one
 * extra and has onCreateOptionsMenu fill a fresh menu. It then selects Browse and About in turn
 * and checks that each starts its target screen with clear-top and single-top set, so an existing
 * instance of that screen is brought forward instead of a new copy being stacked.
 */
package com.peltazo.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ratingsapi.ApiServer;

/** The standard menu of every screen that has one: Browse and About. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@BeforeClass
	public static void api() throws Exception {
		ApiServer.startShared();
	}

	private static void assertMenu(Class<? extends Activity> screen, String extra, int value) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// A PopupMenu supplies a real Menu for onCreateOptionsMenu to inflate into, because the
		// test calls the callback itself instead of going through an action bar.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

		activity.onOptionsItemSelected(menu.findItem(R.id.menu_browse));
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopCategoriesActivity.class.getName(), browse.getComponent().getClassName());
		// Masking with the two flags requires both to be set and ignores any other flags the
		// activity adds.
		assertEquals(flags, browse.getFlags() & flags);

		activity.onOptionsItemSelected(menu.findItem(R.id.menu_about));
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(flags, about.getFlags() & flags);
		// Runs whatever the screen posted before the next screen is built in the same test.
		Screens.idle();
	}

	@Test
	public void browseAndAboutOnEveryScreen() throws Exception {
		// Screens that need no extra get a name they do not read, which fills the helper's
		// signature.
		assertMenu(TopCategoriesActivity.class, "unused", 0);
		assertMenu(CategoriesActivity.class, "category_id", 255920);
		assertMenu(ProductsActivity.class, "category_id", 255921);
		assertMenu(ProductDisplayActivity.class, "product_id", 1001);
		assertMenu(AboutActivity.class, "unused", 0);
	}
}
