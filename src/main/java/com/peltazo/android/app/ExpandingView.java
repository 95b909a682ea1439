/*
 * A vertical layout holding a clickable header and one hidden child: clicking the header toggles
 * the child between visible and gone, tells the optional listener the new state, and, inside a
 * ScrollView, scrolls so the expanded content comes into view. The header starts as a plain button
 * and can be replaced, or have its first text and image descendants changed. The ScrollView found
 * by walking up the parents is cached after the first successful lookup.
 */
package com.peltazo.android.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ExpandingView extends LinearLayout {

	public interface OnExpandedListener {
		public void onExpanded(ExpandingView expandingView, boolean expanded);
	}

	private OnExpandedListener onExpandedListener;

	private View headerView;

	private View childView;

	/**
	 * Does nothing until setHiddenChild has supplied a child.
	 */
	private View.OnClickListener headerClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (childView != null) {
				if (childView.getVisibility() == View.VISIBLE) {
					childView.setVisibility(View.GONE);
				} else {
					childView.setVisibility(View.VISIBLE);
				}

				// fire event
				if (onExpandedListener != null)
					onExpandedListener.onExpanded(ExpandingView.this, childView
							.getVisibility() == View.VISIBLE);

				// ensure that the view expands and shows all content
				if (scrollParent == null)
					scrollParent = findScrollParent(ExpandingView.this);
				if (scrollParent != null)
					ExpandingView.this.post(new Runnable() {
						public void run() {
							int top = ExpandingView.this.getTop();
							// Aims to show the bottom of the view without pushing its top out of
							// sight, and never scrolls up: with top 400, bottom 900, viewport 300
							// and scroll 200, min(400, 600) gives 400; with bottom 500 instead,
							// min gives 200, and max with the current 200 leaves the view where it
							// is.
							int newY = Math.min(top, ExpandingView.this
									.getBottom()
									- scrollParent.getHeight());
							newY = Math.max(scrollParent.getScrollY(), newY);
							scrollParent.smoothScrollTo(0, newY);
						}
					});
			}
		}
	};

	private ScrollView scrollParent;

	public ExpandingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);
		setClickable(true);

		// default header view
		Button b = new Button(context);
		b.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		b.setText("+ Click to Expand");
		b.setTextSize(20);
		b.setPadding(0, 10, 0, 10);
		headerView = b;

		// The listener sits on the header, not on the layout, so only header clicks toggle the
		// child.
		headerView.setOnClickListener(headerClickListener);
		headerView.setBackgroundResource(android.R.drawable.list_selector_background);
		super.addView(headerView);
	}

	/**
	 * Returns the nearest ScrollView ancestor, or null when there is none, for example while
	 * detached or when the walk reaches the root, whose parent is not a View.
	 */
	private ScrollView findScrollParent(View v) {
		ScrollView result = null;
		if (v == null) {
			result = null;
		} else if (v instanceof ScrollView) {
			result = (ScrollView) v;
		} else {
			result = findScrollParent(v.getParent() instanceof View ? (View) v.getParent() : null);
		}
		return result;
	}

	/**
	 * 
	 * @param headerView
	 *            Replaces the current header; the expand/collapse click
	 *            listener is installed on it. If you just want to tweak the
	 *            default textview, use {@link #setHeaderText(String)}. If you
	 *            wish to change the background graphic, use
	 *            {@link #setHeaderBackground(int)}.
	 */

	public void setHeaderView(View headerView) {
		if (headerView == null)
			throw new NullPointerException(
					"HeaderView should not be null in ExpandingView");
		removeView(this.headerView);
		// addView appends at the end, so a header set after setHiddenChild ends up below the
		// child.
		addView(headerView);
		this.headerView = headerView;
		headerView.setOnClickListener(headerClickListener);
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setHeaderText(String text) {
		TextView tv = findTextChild(headerView);
		if (tv != null)
			tv.setText(text);
	}

	public void setHeaderText(int resourceId) {
		TextView tv = findTextChild(headerView);
		if (tv != null)
			tv.setText(resourceId);
	}

	public void setHeaderImage(int resourceId) {
		ImageView iv = findImageChild(headerView);
		if (iv != null)
			iv.setImageResource(resourceId);
	}

	public void setHeaderBackground(int resourceId) {
		headerView.setBackgroundResource(resourceId);
	}

	public void setHiddenChild(View v) {
		removeView(childView);
		childView = v;
		// The child starts collapsed; v must be non-null.
		childView.setVisibility(GONE);
		super.addView(childView);
	}

	public void setOnExpandedListener(OnExpandedListener listener) {
		this.onExpandedListener = listener;
	}

	/**
	 * Depth-first search that returns the first TextView in child order, or null; the default
	 * Button header is itself a TextView and so is returned directly.
	 */
	private TextView findTextChild(View v) {
		TextView result = null;
		if (v instanceof TextView) {
			result = (TextView) v;
		} else if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;

			if (vg.getChildCount() == 0)
				return null;

			for (int i = 0; i < vg.getChildCount(); i++) {
				result = findTextChild(vg.getChildAt(i));
				if (result != null)
					return result;
			}
			return null;
		}
		return result;
	}

	private ImageView findImageChild(View v) {
		ImageView result = null;
		if (v instanceof ImageView) {
			result = (ImageView) v;
		} else if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;

			if (vg.getChildCount() == 0)
				return null;

			for (int i = 0; i < vg.getChildCount(); i++) {
				result = findImageChild(vg.getChildAt(i));
				if (result != null)
					return result;
			}
			return null;
		}
		return result;
	}
}
