/*
 * Checks that the about screen reports its page when it starts, and that a tap on the video
 * thumbnail starts a view intent for the video address.
 */
package com.peltazo.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void tracksItsPageAndTheThumbnailOpensTheVideo() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Screens.tracked returns the log lines written under the tracker tag, so this shows the
		// page was reported during setup.
		assertTrue(Screens.tracked().contains("page /about"));

		activity.findViewById(R.id.about_video).performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.youtube.com/watch?v=rlT6kqHFjvU", video.getDataString());
	}
}
