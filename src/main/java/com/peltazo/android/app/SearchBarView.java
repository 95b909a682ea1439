package com.peltazo.android.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltazo.android.sdk.GGEntityType;
import com.peltazo.android.sdk.GGObject;
import com.peltazo.android.sdk.PeltaZo;
import com.peltazo.android.sdk.PeltaZoSDK;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A search field with find and scan buttons above a drop-down list of quick-search results. Quick
 * searches run while the user types.
 */
public class SearchBarView extends LinearLayout {
	PeltaZoSDK sdk;

	ImageButton scanButton;
	ImageButton findButton;

	EditText editText;            // The input text field
	SearchResultsView resultView; // The search results view
	Context context;
	int resultViewHeight;

	/**
	 * Typing starts a quick search, and the find button a full search, at 3 or more trimmed
	 * characters.
	 */
	public static final int SEARCH_THRESHOLD = 3;

	private static final String TAG = "SearchBar";

	public SearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.sdk = PeltaZo.getInstance(Util.GG_API_KEY);
		this.context = context;

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		/* The entry row is styled in code rather than in XML */
		LinearLayout entryLayout = new LinearLayout(context);
		entryLayout.setOrientation(LinearLayout.HORIZONTAL);
		entryLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		entryLayout.setBackgroundResource(R.drawable.search_blue_gradient);
		entryLayout.setPadding(10, 10, 10, 10);

		editText = new EditText(context);
		LinearLayout.LayoutParams searchValueParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		searchValueParams.leftMargin = 10;
		editText.setLayoutParams(searchValueParams);
		editText.setHint(R.string.search_hint);
		editText.setLines(1);
		editText.setHorizontallyScrolling(true);
		editText.setEllipsize(TextUtils.TruncateAt.END);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setBackgroundResource(R.drawable.textfield_search);
		entryLayout.addView(editText);

		findButton = new ImageButton(context);
		LinearLayout.LayoutParams findButtonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		findButton.setLayoutParams(findButtonParams);
		findButton.setBackgroundResource(R.drawable.btn_grayblue_halfround);
		findButton.setImageResource(R.drawable.search_icon);
		findButton.requestFocus();
		entryLayout.addView(findButton);

		scanButton = new ImageButton(context);
		LinearLayout.LayoutParams scanButtonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		scanButtonParams.leftMargin = 10;
		scanButtonParams.rightMargin = 10;
		scanButton.setPadding(10, 0, 10, 0);
		scanButton.setLayoutParams(scanButtonParams);
		scanButton.setImageResource(R.drawable.barcode_icon);
		scanButton.setBackgroundResource(R.drawable.btn_grayblue);
		entryLayout.addView(scanButton);

		addView(entryLayout);

		resultView = new SearchResultsView(context, null);
		resultView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		resultView.setVisibility(GONE);
		addView(resultView);

		/* Ensure that the ResultsView is hidden whenever the
		 * user starts entering a new query. */
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					hideResults();
				}
			}
		});

		configureEditText();
		configureFindButton();
		configureScanButton();
	}


	/* Shows or hides the results view when this SearchBarView gains or loses focus. */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if(gainFocus) {
			showResults();
		} else {
			hideResults();
		}
	}

	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b ) {
		super.onLayout(changed, l, t, r, b);
		// Recorded on every layout so DropDownAnim can grow to this height. It is 0 until the
		// results view has been laid out.
		resultViewHeight = resultView.getHeight();
	}

	/* Animates showing the results view */
	protected void showResults() {
		// Only a GONE view is animated, so repeated calls while it is showing don't restart the
		// drop-down.
		if(resultView.getVisibility() == GONE) {
			/* Ensure the view is measured & laid out before animating it. */
			resultView.setVisibility(INVISIBLE);
			// DropDownAnim reads resultViewHeight when it is built, inside this posted runnable,
			// after the INVISIBLE layout pass.
			post(new Runnable() {
				public void run() {
					resultView.setVisibility(VISIBLE);
					/* Animate the drop down */
					resultView.startAnimation(new DropDownAnim(resultView, true));
				}
			});
		}

	}

	/* Hides the results view */
	protected void hideResults() {
		resultView.setVisibility(GONE);
	}

	protected void configureEditText() {
		/* Perform the search on hitting return */
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					doFullSearch(v.getText().toString());
				}
				// Returning true consumes every editor action, not only search.
				return true;
			}
		});

		/* Runs a quick search query on each keystroke */
		editText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				/* Do nothing */
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				/* Do nothing */
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field, trimmed, so spaces don't count. "  ab " is 2 characters
				// and starts no search.
				String searchTerms = editText.getText().toString().trim();
				Log.v(TAG, "User is typing...:" + searchTerms);
				if(searchTerms.length() >= SEARCH_THRESHOLD) {
					/* Fires off a search thread */
					QuickSearchThread downloadThread = new QuickSearchThread(searchTerms);
					downloadThread.start();
				} else {
					/* User hasn't entered enough characters to begin searching,
					 * destroy the current results */
					resultView.setResults(null, 0, 0, 0, 0);
				}

			}
		});

		/* Back clears the text field if it is not empty */
		editText.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.v(TAG, "Caught onKeyDown in searchBar");
				boolean handled = false;
				// On an empty field Back is left unhandled and reaches the activity.
				if(editText.getText().toString().length() != 0) {
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						/* Clear the text when a back button is pressed */
						editText.setText(null);
						handled = true;
					}
				}
				return handled;
			}
		});
	}

	protected void configureFindButton() {
		findButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String searchTerms = editText.getText().toString().trim();
				if(searchTerms.length() >= SEARCH_THRESHOLD) {
					doFullSearch(searchTerms);
				}
			}
		});
	}

	/* Starts a ProductsActivity with the search terms specified as a filter */
	private void doFullSearch(String searchTerms) {
		Intent i = new Intent(context, ProductsActivity.class);
		i.putExtra(Util.KEY_FILTER, searchTerms);
		context.startActivity(i);
	}

	protected void configureScanButton() {
		scanButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(context, ScanResultActivity.class);
				i.setAction(ScanResultActivity.ACTION_SCAN);
				context.startActivity(i);
				hideResults();
			}
		});
	}

	/**
	 * Each qualifying keystroke starts its own thread. Only the thread whose creation time still
	 * equals the shared static lastQuickSearch updates the UI.
	 */
	private class QuickSearchThread extends Thread {
		long searchTime;
		String filter;

		public QuickSearchThread(String filter) {
			this.filter = filter;
			/* Store the time at which this thread was made */
			searchTime = System.currentTimeMillis();
			/* Notify the class that we're the latest search */
			lastQuickSearch = searchTime;
		}

		public void run() {
			// The stamp is taken on the UI thread in typing order, so an earlier request that
			// finishes later is dropped. Threads made in the same millisecond share a stamp and
			// both pass the check.
			try {
				/* Download the quick search results */
				final Map<GGEntityType, List<? extends GGObject>> resultsMap = sdk.quickSearch(filter);

				/* Verify the results are not empty */
				boolean empty = true;
				// Results are shown only if at least one list is non-empty. An all-empty map
				// leaves the previous results on screen.
				Iterator<GGEntityType> mapIterator = resultsMap.keySet().iterator();
				while(mapIterator.hasNext()) {
					List<? extends GGObject> list = resultsMap.get(mapIterator.next());
					if(list.size() != 0) {
						empty = false;
					}
				}

				/* If the quick search request had results, see if we're the
				 * most recently requested search and update the result UI */
				if(!empty && searchTime == lastQuickSearch) {
					// This runs on a worker thread, so the view is updated through post.
					resultView.post(new Runnable() {
						@Override
						public void run() {
							resultView.setResults(
									resultsMap,
									R.layout.search_result_header,
									R.id.search_result_header_text,
									R.layout.search_result_row,
									R.id.search_result_row_title);

							showResults();
						}
					});
				}
			} catch (IOException e) { /* Do nothing */ }
		}
	}

	/* The timestamp of the most recent quick search (in milliseconds after 1970) */
	private static volatile long lastQuickSearch = 0;

	/* Animates DOWN to show a dismissed element, or UP to hide it. */
	private class DropDownAnim extends Animation {
		int targetHeight;
		View view;
		boolean down;

		public DropDownAnim(View view, boolean down) {
			setDuration(500);
			this.view = view;
			// Height is fixed when the animation is built. If it is 0, the view only shows at the end.
			this.targetHeight = resultViewHeight;
			this.down = down; 
			Log.v(TAG, "resultheight" + resultViewHeight);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			int newHeight;

			if(down) { // Animate down
				// With a target of 300 px, interpolatedTime 0.5 gives 150 px. Going up, it gives
				// 150 px on the way to 0.
				newHeight = (int)(this.targetHeight * interpolatedTime);
			} else { // Animation up
				newHeight = (int)(this.targetHeight * (1.0f - interpolatedTime));
			}
			// When the drop-down ends, the view wraps its content again, so later results get their
			// full height and a target of 0 doesn't leave it collapsed.
			view.getLayoutParams().height = (down && interpolatedTime >= 1.0f)
					? LayoutParams.WRAP_CONTENT : newHeight;
			view.requestLayout();
		}

		@Override
		public boolean willChangeBounds() {
			// Tells the framework that this animation resizes the view's bounds.
			return true;
		}
	}
}
