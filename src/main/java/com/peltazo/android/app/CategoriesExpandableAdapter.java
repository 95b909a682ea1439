/*
 * Adapts a list of top-level categories to an expandable list: each category is a group row with a
 * title and an icon, and its child categories are the rows beneath it. Icons come from a fixed map
 * of category ids to drawables, with a default icon for any id not in the map. Row views are
 * inflated once and reused through convertView, with only their text and image rebound.
 */
package com.peltazo.android.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltazo.android.sdk.GGCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoriesExpandableAdapter extends BaseExpandableListAdapter {
	private static final int ID_PERSONAL_CARE = 152786;
	private static final int ID_HOUSEHOLD_CHEMICALS = 180013;
	private static final int ID_FOOD = 255918;
	private static final int ID_PAPER_PRODUCTS = 302027;
	private static final int ID_PET_FOOD = 308912;

	/**
	 * Filled once by the static block and looked up with the group's category id in getGroupView.
	 */
	private static final Map<Integer, Integer> imageMap = new HashMap<Integer, Integer>();
	static {
		imageMap.put(ID_PERSONAL_CARE, R.drawable.ic_cat_soap);
		imageMap.put(ID_HOUSEHOLD_CHEMICALS, R.drawable.ic_cat_household);
		imageMap.put(ID_FOOD, R.drawable.ic_cat_food);
		imageMap.put(ID_PAPER_PRODUCTS, R.drawable.ic_cat_paper);
		imageMap.put(ID_PET_FOOD, R.drawable.ic_cat_petfood);
	}

	Context context;
	List<GGCategory> categories;
	boolean[] enabled;

	public CategoriesExpandableAdapter(Context mContext,
			List<GGCategory> topCategories) {

		context = mContext;
		categories = topCategories;
		// topCategories must not be null; the flag array gets one slot per group, each starting
		// false.
		enabled = new boolean[topCategories.size()];
		for (int i = 0; i < enabled.length; i++)
			enabled[i] = false;
	}

	/**
	 * Throws when the group has no child list, but getChildrenCount reports 0 for such a group, so
	 * the list does not ask for its children.
	 */
	public GGCategory getChild(int groupPosition, int childPosition) {
		GGCategory category = categories.get(groupPosition);
		return category.getChildCategories().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		List<GGCategory> children = categories.get(groupPosition)
				.getChildCategories();
		if (children != null) {
			GGCategory child = children.get(childPosition);
			if (child != null)
				return child.getId();
		}
		// -1 when the group has no child list or the entry at that position is null.
		return -1;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.child_category_row, null);
		}
		List<GGCategory> siblings = categories.get(groupPosition)
				.getChildCategories();
		TextView titleText = (TextView) convertView
				.findViewById(R.id.category_row_title);
		titleText.setText(siblings.get(childPosition).getName());
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		List<GGCategory> children = categories.get(groupPosition)
				.getChildCategories();
		return (children != null ? children.size() : 0);
	}

	public Object getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	public int getGroupCount() {
		return categories.size();
	}

	public long getGroupId(int groupPosition) {
		return categories.get(groupPosition).getId();
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.top_category_row, null);

			// Enable dithering on the row background.
			convertView.getBackground().setDither(true);
		}
		GGCategory category = categories.get(groupPosition);

		TextView titleText = (TextView) convertView
				.findViewById(R.id.top_category_row_title);
		titleText.setText(category.getName());

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.top_category_row_image);

		if (imageMap.containsKey(category.getId())) {
			imageView.setImageResource(imageMap.get(category.getId()));
		} else {
			imageView.setImageResource(R.drawable.ic_cat_default);
		}

		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Returning true lets the expandable list deliver click events for every child row.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setEnabled(int group, boolean value) {
		enabled[group] = value;
	}
}
