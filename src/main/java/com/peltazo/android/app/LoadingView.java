/*
 * Shows one of two states in a vertical, centered layout: a progress bar with loading text, or an
 * error icon with tap-to-reload text. Each state's method clears and rebuilds all children, and
 * setError picks which one to build.
 */
package com.peltazo.android.app;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends LinearLayout {
	Context context;
	ProgressBar progressBar;
	TextView tv;
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		this.context = context;
		// A view inflated with attributes starts in the loading state until setError(true) is
		// called.
		showLoading();
	}
	
	private void showLoading() {
		// Removing every child first keeps repeated switches from stacking a second progress bar
		// or text view.
		this.removeAllViews();
		this.setBackgroundColor(context.getResources().getColor(R.color.darkblue));
		
		progressBar = new ProgressBar(this.context);
		progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.addView(progressBar);

		tv = new TextView(this.context);
		tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv.setTextColor(Color.WHITE);
		tv.setText(R.string.loading);
		tv.setGravity(Gravity.CENTER);
		this.addView(tv);
	}
	
	private void showError() {
		// As in showLoading, old children are removed, and tv is replaced by a fresh TextView.
		this.removeAllViews();
		this.setBackgroundColor(0xff771111);
		
		ImageView errorImage = new ImageView(this.context);
		errorImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		errorImage.setImageResource(R.drawable.error_icon);
		this.addView(errorImage);

		tv = new TextView(this.context);
		tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv.setTextColor(Color.WHITE);
		tv.setText(R.string.error_tap_reload);
		tv.setGravity(Gravity.CENTER);
		this.addView(tv);
	}
	
	/**
	 * Each call rebuilds the chosen state, even if it is already shown.
	 */
	public void setError(boolean error) {
		if (error) {
			showError();
		} else {
			showLoading();
		}
	}
}
