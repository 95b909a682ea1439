/*
 * Feeds a list view with one row per category, built from the row layout and titled with the
 * category name, and reports the category id as the row id so that click handlers receive it
 * directly.
 */
package com.peltazo.android.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltazo.android.sdk.GGCategory;

import java.util.List;

/**
 * One row per category, titled with its name. The row id is the category id, and a null list
 * shows no rows.
 */
public class CategoriesAdapter extends BaseAdapter {

	Context context;
	List<GGCategory> categories;

	public CategoriesAdapter(Context context, List<GGCategory> categories) {
		this.context = context;
		this.categories = categories;
	}

	/**
	 * A null list counts as zero rows, so a list view never asks for an item, and getItem,
	 * getItemId and getView, which index the list directly, are not reached.
	 */
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	public Object getItem(int position) {
		return categories.get(position);
	}

	public long getItemId(int position) {
		return categories.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and the layout is inflated only when none is passed
		// in; attachToRoot is false because the list view attaches the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.category_row, parent, false);
		}
		TextView titleText = (TextView) convertView.findViewById(R.id.category_row_title);
		titleText.setText(categories.get(position).getName());
		return convertView;
	}
}
