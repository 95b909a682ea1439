package com.peltazo.android.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peltazo.android.sdk.GGEntityType;
import com.peltazo.android.sdk.GGObject;

import java.util.List;
import java.util.Map;

/**
 * Pop-up list of search results. A ScrollView takes only one direct child, so every header and row
 * goes into listLayout rather than into this view.
 */
public class SearchResultsView extends ScrollView {
	final static private String TAG = "SearchResults";
	
	Context context;
	LayoutInflater li;
	
	LinearLayout listLayout;
	TextView infoBar;
	
	final static private int TYPE_RESULT_LIMIT = 5;
	
	public SearchResultsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// With no XML attributes (built in code), nothing supplies layout params, so the view sets
		// full width and content height itself.
		if (attrs == null)
			this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		this.context = context;
		
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		this.setBackgroundColor(Color.WHITE);
		
		// setup the listLayout
		listLayout = new LinearLayout(context);
		listLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		listLayout.setOrientation(LinearLayout.VERTICAL);
		
		this.addView(listLayout);
		
		// setup the info bar
		// it's a TextView built in code and added on top of the results in setResults()
		infoBar = new TextView(context);
		infoBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		infoBar.setPadding(0, 5, 0, 5);
		
		infoBar.setBackgroundResource(R.color.blue);
		infoBar.setTextColor(Color.WHITE);
		infoBar.setText(R.string.press_back_to_close);
		infoBar.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	}
	
	// --- setResults()
	// the main function of this class
	// takes the search result objects and header layout ids from the client Activity
	// header_layout_resource 	- LinearLayout that has one child: TextView displaying the type
	// header_text_id			- the id of that type TextView inside header_layout_resource
	// row_layout_resource		- LinearLayout for one result row
	// row_text_id				- the id of the TextView showing the result name inside row_layout_resource
	// shows up to TYPE_RESULT_LIMIT results for each type (brand, category, product, company)
	protected void setResults (Map<GGEntityType, List<? extends GGObject>> results, int header_layout_resource, int header_text_id, int row_layout_resource, int row_text_id) {
		// Clearing first makes each call replace the previous results instead of appending. It
		// also detaches infoBar, so it can be added again below without already having a parent.
		listLayout.removeAllViews();
		if (results == null || results.entrySet().size() == 0) {
			// there are no results
			this.setVisibility(View.GONE); // hide the ScollView since we have no results
		} else {
			// there is at least one search result
			listLayout.addView(infoBar);

			// The order of these calls sets the order of the sections on screen: brand, category,
			// product, company. Other keys in the map are never shown.
			addRows(GGEntityType.BRAND, results, header_layout_resource, header_text_id, row_layout_resource, row_text_id);
			addRows(GGEntityType.CATEGORY, results, header_layout_resource, header_text_id, row_layout_resource, row_text_id);
			addRows(GGEntityType.PRODUCT, results, header_layout_resource, header_text_id, row_layout_resource, row_text_id);
			addRows(GGEntityType.COMPANY, results, header_layout_resource, header_text_id, row_layout_resource, row_text_id);
		}
	}
	
	// addRows()
	// given a type of thing in the results set (like Brands, Categories, etc)
	// 		add a separator row and then add all the rows of that types of thing
	private void addRows (GGEntityType type, Map<GGEntityType, List<? extends GGObject>> results, int header_layout_resource, int header_text_id, int row_layout_resource, int row_text_id) {
		// A type that is missing or has an empty list adds nothing, not even its header.
		List<? extends GGObject> objects = results.get(type);
		
		// make sure the section that we're looking for is there
		if (objects != null && objects.size() != 0) {

			// add the header for the grouping (Products/Brands/Categories)
			LinearLayout row_header = (LinearLayout) li.inflate(header_layout_resource, null);
			TextView group = (TextView) row_header.findViewById(header_text_id);
			// The header shows the enum constant's name as it stands, for example "BRAND".
			group.setText(type.name());
			listLayout.addView(row_header);

			// add the objects for this grouping
			for (int i = 0; i < objects.size() && i < TYPE_RESULT_LIMIT; i++) {
				LinearLayout row = (LinearLayout) li.inflate(row_layout_resource, null);
				row.setBackgroundResource(android.R.drawable.list_selector_background);
				TextView t = (TextView) row.findViewById(row_text_id);
				t.setText(objects.get(i).getName());
				
				// The listener keeps the type and id, not the list position, so clicks stay
				// correct after the results change.
				row.setOnClickListener(new RowListener(type, objects.get(i).getId()));
				listLayout.addView(row);
			}
		}
	}
	
	// RowListener.onClick()
	// opens the matching screen for the clicked result
	// it's an inner class of the search results popup view so it has access to the variables
	// 		already set up for this popup
	private class RowListener implements View.OnClickListener {
		GGEntityType type;
		int id;
		
		RowListener (GGEntityType type, int id) {
			this.type = type;
			this.id = id;
		}
		
		@Override
		public void onClick(View v) {
			Log.v(TAG, "User clicked result " + id);
						
			// hide the results popup
			setVisibility(View.GONE);
			
			if (type == GGEntityType.PRODUCT) {
				// this is a product result, so show it's details
				Intent i = new Intent(context, ProductDisplayActivity.class);
				i.putExtra(Util.KEY_PRODUCT_ID, id);
				context.startActivity(i);
			} else if (type == GGEntityType.CATEGORY) {
				// this is a category result, so show the category with the clicked id
				Intent i = new Intent(context, CategoriesActivity.class);
				i.putExtra(Util.KEY_CATEGORY_ID, id);
				context.startActivity(i);
			} else if (type == GGEntityType.BRAND) {
				// this is a brand result, so show the brand with the clicked id
				Intent i = new Intent(context, ProductsActivity.class);
				i.putExtra(Util.KEY_BRAND_ID, id);
				context.startActivity(i);
			} else if (type == GGEntityType.COMPANY) {
				// this is a company result, so show the company with the clicked id
				Intent i = new Intent(context, ProductsActivity.class);
				i.putExtra(Util.KEY_COMPANY_ID, id);
				context.startActivity(i);
			}
		}
		
	}
	
}
