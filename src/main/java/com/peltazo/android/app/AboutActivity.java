/*
 * Shows the about screen: onCreate inflates the layout, records an about page view through
 * GGTracker, and wires the thumbnail button to open a fixed video address with an ACTION_VIEW
 * intent, which any installed app that handles that URL can answer. The options menu offers the
 * same browse and about entries as the other screens.
 */
package com.peltazo.android.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

public class AboutActivity extends Activity {

	GGTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		/**
		 * Google Analytics.
		 */
		tracker = new GGTracker(this);
		tracker.trackPageView(GGTracker.PAGE_ABOUT);

		/**
		 * Video onClick
		 */
		ImageButton thumb = (ImageButton) findViewById(R.id.about_video);
		thumb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.youtube.com/watch?v=rlT6kqHFjvU"));
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_standard, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
		case R.id.menu_browse:
			i = new Intent(this, TopCategoriesActivity.class);
			// With CLEAR_TOP and SINGLE_TOP together, an instance already in the task is brought
			// forward and the activities above it are closed, instead of a second copy being
			// stacked.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			return true;
		case R.id.menu_about:
			i = new Intent(this, AboutActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
