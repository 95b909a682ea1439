/*
 * Shows one product's details. A background thread fetches the product, by id or by UPC search
 * when a UPC extra is present, and then posts a Runnable to the Handler that fills the title,
 * image, ratings, ingredients and BTR sections on the UI thread. After a product is found, the
 * same thread derives the category, brand and company ids from it, records a page view, attaches
 * tracking listeners to the three expanders and starts a second thread for alternatives. That
 * thread fills its own expander through another posted Runnable. The product and alternatives
 * fields are written on worker threads and read inside Runnables run by the handler. A LoadingView
 * shows the error state, and tapping it retries the download.
 */
package com.peltazo.android.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltazo.android.app.ExpandingView.OnExpandedListener;
import com.peltazo.android.app.ImageLoader.OnImageLoaded;
import com.peltazo.android.sdk.GGBrand;
import com.peltazo.android.sdk.GGBtr;
import com.peltazo.android.sdk.GGBtrSet;
import com.peltazo.android.sdk.GGIngredient;
import com.peltazo.android.sdk.GGIngredientHha;
import com.peltazo.android.sdk.GGProduct;
import com.peltazo.android.sdk.GGProductGroupParams;
import com.peltazo.android.sdk.GGProductParams;
import com.peltazo.android.sdk.GGRating;
import com.peltazo.android.sdk.PeltaZo;
import com.peltazo.android.sdk.PeltaZoSDK;

import java.io.IOException;
import java.util.List;

public class ProductDisplayActivity extends Activity {
	
	/**
	 * Caps the BTR rows shown under each category key; with 1, a category holding three entries
	 * shows only its first.
	 */
	private static final int MAX_BTR_PER_CATEGORY = 1;
	/**
	 * Sent as the limit on how many alternatives the SDK request returns.
	 */
	private static final int NUM_ALTERNATIVES = 10;
	
	TextView titleText;
	TextView overallText;
	TextView messageView;
	TextView healthRatingText;
	TextView environmentRatingText;
	TextView socialRatingText;
	ImageView imageView;
	ExpandingView ingredientsExpander;
	ExpandingView btrExpander;
	ExpandingView alternativesExpander;
	LinearLayout topInBrandButton;
	
	PeltaZoSDK sdk;
	Handler handler;
	/**
	 * Written by the download thread and read by updateViewsRunnable on the UI thread; it stays
	 * null when the lookup finds nothing.
	 */
	GGProduct product;
	List<GGProduct> alternatives;
	/**
	 * A value of -1 means the intent carried no product id, and onCreate then closes the activity.
	 */
	int productId;
	/**
	 * Starts as the intent value or -1; initializeProductExtras overwrites it with the product's
	 * first brand whenever the product lists one.
	 */
	int brandId;
	/**
	 * Keeps the int default of 0 when the product lists no company, and that 0 then appears in the
	 * tracked path.
	 */
	int companyId;
	/**
	 * A value of -1 means unknown; it is filled from the product's first category only when still
	 * -1, and downloadAlternatives skips its request while it stays -1.
	 */
	int categoryId;
	/**
	 * When non-null, a UPC search replaces the lookup by id.
	 */
	String upc;
	
	ImageDialog imageDialog;
	
	LoadingView loadingView;
	
	GGTracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productdisplay);
		tracker = new GGTracker(this);
	    sdk = PeltaZo.getInstance(Util.GG_API_KEY);
	    
		// Must run before configureViews, which attaches listeners to the fields this assigns.
		hookElements();
		configureViews();
		// Created on the UI thread, so Runnables posted from the worker threads run on that
		// thread.
		handler = new Handler();
		product = null;
		
		categoryId = getIntent().getIntExtra(Util.KEY_CATEGORY_ID, -1);
		brandId = getIntent().getIntExtra(Util.KEY_BRAND_ID, -1);
		productId = getIntent().getIntExtra(Util.KEY_PRODUCT_ID, -1);
		upc = getIntent().getStringExtra(Util.KEY_UPC);
		
		// This check comes first, so a UPC-only intent without a product id also closes the
		// activity.
		if (productId == -1) {
			finish();
		} else {
			// Only assigned on this branch; showError and hideError use it later.
			loadingView = (LoadingView) findViewById(R.id.productdisplay_error);
			// Tapping the view clears its error state and repeats the whole download, including
			// the alternatives.
			loadingView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingView.setError(false);
					downloadProduct();
				}
			});
			// When offline, no thread starts; the error view appears and waits for a tap to retry.
			if (Util.isConnected(this)) {
				downloadProduct();
			} else {
				showError();
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_standard, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean handled = false;
		
		// Both menu entries use CLEAR_TOP with SINGLE_TOP, so an existing instance of the target
		// is brought forward and the activities above it are closed instead of a new copy being
		// stacked.
		switch (item.getItemId()) {
			case(R.id.menu_browse):
				Intent i = new Intent(this, TopCategoriesActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				handled = true;
				break;
			case(R.id.menu_about):
				// Reuses the variable declared in the first case, because all cases of a switch
				// share one scope.
				i = new Intent(this, AboutActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	/**
	 * Gets references to all of the views on the layout
	 */
	protected void hookElements() {
		titleText = (TextView) findViewById(R.id.productdisplay_title);
		messageView = (TextView) findViewById(R.id.productdisplay_message);
		imageView = (ImageView) findViewById(R.id.productdisplay_image);
		overallText = (TextView) findViewById(R.id.productdisplay_overallRating);
		
		healthRatingText = (TextView) findViewById(R.id.productdisplay_healthRating);
		environmentRatingText = (TextView) findViewById(R.id.productdisplay_environmentRating);
		socialRatingText = (TextView) findViewById(R.id.productdisplay_socialRating);
		
		topInBrandButton =  (LinearLayout) findViewById(R.id.productdisplay_topInBrand);
		
		ingredientsExpander = (ExpandingView) findViewById(R.id.productdisplay_ingredientsExpander);
		alternativesExpander = (ExpandingView) findViewById(R.id.productdisplay_alternativesExpander);
		btrExpander = (ExpandingView) findViewById(R.id.productdisplay_btrExpander);
		
		imageDialog = new ImageDialog(this);
	}
	
	protected void configureViews() {

		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the dialog only when the ImageView holds a drawable, so a tap before any
				// image is set does nothing.
				if(imageView.getDrawable() != null) {
					imageDialog.show();
				}
			}

		});

		topInBrandButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ProductDisplayActivity.this, ProductsActivity.class);
				// brandId is read at click time, so the button uses the value
				// initializeProductExtras set after the download.
				i.putExtra(Util.KEY_BRAND_ID, brandId);
				startActivity(i);
			}
		});
		TextView topInBrandText = (TextView) topInBrandButton.findViewById(R.id.expanding_header_button);
		topInBrandText.setText(R.string.more_in_brand);

		// Each expander gets its own inflated header, since a View can belong to only one parent.
		LinearLayout ingredientsHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.expanding_header, null);
		ingredientsExpander.setHeaderView(ingredientsHeader);
		ingredientsExpander.setHeaderText(R.string.ingredients);

		LinearLayout alternativesHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.expanding_header, null);
		alternativesExpander.setHeaderView(alternativesHeader);
		alternativesExpander.setHeaderText(R.string.alternatives);

		LinearLayout btrHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.expanding_header, null);
		btrExpander.setHeaderView(btrHeader);
		btrExpander.setHeaderText(R.string.btr);
	}
	
	/**
	 * Starts loading the {@link GGProduct} that was passed in to this Activity through the Intent extras.
	 */
	protected void downloadProduct() {
		// Network calls run off the UI thread; every view change from here goes through
		// handler.post.
		Thread mainInfoThread = new Thread() {
			@Override
			public void run() {
				try {
					// These flags are used only by the lookup by id; the UPC search call takes no
					// params.
					GGProductParams params = new GGProductParams();
					params.includeImage = true;
					params.includeIngredients = true;
					params.includeRatings = true;
					params.includeBrands = true;
					params.includeCompanies = true;
					params.includeBtr = true;
					params.includeCategories = true;
					
					if (upc == null) {
						product = sdk.getProduct(productId, params);
					} else {
						product = sdk.upcSearch(upc);
						// Shown after every UPC lookup, whether or not it found a product.
						showNotRatedMessage();
					}
					
					// Posted whether or not a product was found, because updateViewsRunnable
					// handles the null case by showing the error view.
					handler.post(updateViewsRunnable);
					// nothing more to load when no product was found; the error view is shown
					if (product == null) {
						return;
					}
					// Must run before the tracking call and downloadAlternatives, which both read
					// the ids it sets. For example, with intent category -1 and product categories
					// [5, 9], categoryId becomes 5 and the alternatives request goes ahead.
					initializeProductExtras();
					tracker.trackPageView("/brand/"+brandId+"/company/"+companyId+"/product/"+productId);
					// Each listener adds its own page suffix to the product path when its section
					// is expanded.
					alternativesExpander.setOnExpandedListener(new TrackInfoExpanded(GGTracker.PAGE_ALTERNATIVES));
					ingredientsExpander.setOnExpandedListener(new TrackInfoExpanded(GGTracker.PAGE_INGREDIENTS));
					btrExpander.setOnExpandedListener(new TrackInfoExpanded(GGTracker.PAGE_BTR));
					downloadAlternatives();
				} catch (IOException e) {
					// Either lookup failing lands here; the error view then offers a retry by tap.
					e.printStackTrace();
					showError();
				}
			}
		};
		
		mainInfoThread.start();
	}
	
	private void showNotRatedMessage() {
		// Posted because it is called from the download thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(R.string.product_not_rated);
			}
		});
	}
	
	/**
	 * Runs on the download thread and touches views only through handler.post. A category from the
	 * intent is kept, but a brand from the intent is replaced: intent brand 7 with product brands
	 * [12, 4] becomes 12.
	 */
	private void initializeProductExtras() {
		if (categoryId == -1 && product.getCategories() != null && product.getCategories().size() > 0) {
			categoryId = product.getCategories().get(0).getId();
		}
		if (product.getBrands() != null && product.getBrands().size() > 0) {
			brandId = product.getBrands().get(0).getId();
		} else {
			// Hidden whenever the product lists no brand, even if the intent supplied a brand id.
			handler.post(new Runnable() {
				@Override
				public void run() {
					topInBrandButton.setVisibility(View.GONE);
				}
			});
		}
		
		if (product.getCompanies() != null && product.getCompanies().size() > 0) {
			companyId = product.getCompanies().get(0).getId();
		}
	}
	
	private void downloadAlternatives() {
		Thread alternativesThread = new Thread() {
			@Override
			public void run() {
				try {
					// With no category there is no request, so alternatives keeps its current
					// value and setAlternatives hides the expander when that value is null.
					if (categoryId != -1) {
						GGProductGroupParams params = new GGProductGroupParams();
						params.includeCategories = true;
						params.limit = NUM_ALTERNATIVES;
						params.includeRatings = true;
						params.groupBrands = true;
						params.includeImage = true;
						alternatives = sdk.getAlternatives(productId, categoryId, params);
						
					}
					// Posted whether or not a request was made, so the expander is either filled
					// or hidden.
					handler.post(updateAlternativesRunnable);
				} catch (IOException e) {
					// On failure nothing is posted, and the alternatives expander stays as the
					// layout defines it.
					e.printStackTrace();
				}
			}
		};
		alternativesThread.start();
	}
	
	private Runnable updateViewsRunnable = new Runnable() {
		@Override
		public void run() {
			if (product != null) {
				// hideError posts its own Runnable, so the loading view disappears on a later
				// message than the rest of this update.
				hideError();
				titleText.setText(product.getName());
				setImage();
				setRatings();
				setIngredients();
				setBtr();
			} else {
				showError();
			}
		}
	};
	
	private Runnable updateAlternativesRunnable = new Runnable() {
		@Override
		public void run() {
			setAlternatives();
		}
	};
	
	/**
	 * Shows the loading view in an error state
	 */
	private void showError() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.setError(true);
			}
		});
	}
	
	/**
	 * Hides the loading view, usually called on a successful download
	 */
	private void hideError() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadingView.setVisibility(View.GONE);
			}
		});
	}
	
	
	/**
	 * Sets the image for the layout. If the product has an image associated with it, use that.
	 * If not, attempt to use the brand's image.
	 */
	private void setImage() {
		
		// Tries the product's large image first. onImageDownloading puts a placeholder in place
		// while it loads, and the dialog receives the same bitmap so the enlarged view matches.
		final ImageLoader imageLoader = ImageLoader.getInstance(this, handler);
		imageLoader.displayImage(product.getLargeImageUrl(), imageView, new OnImageLoaded() {
			@Override
			public void onImageLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					imageDialog.setImage(bitmap);
				} else {
					
					// Fallback when the product image yields no bitmap: it uses the first brand's
					// image. Its downloading callback does nothing, so the placeholder stays if
					// this load also fails.
					List<GGBrand> brands = product.getBrands();
					if (brands != null && brands.size() > 0) {
						String brandUrl = brands.get(0).getImageUrl();
						if (brandUrl != null) {
							imageLoader.displayImage(brandUrl, imageView, new OnImageLoaded() {
								@Override
								public void onImageLoaded(Bitmap bitmap) {
									if (bitmap != null) {
										imageView.setImageBitmap(bitmap);
										imageDialog.setImage(bitmap);
									}
								}
								@Override
								public void onImageDownloading() {
								} // ignore
							});
						}
					} 
				}
			}

			@Override
			public void onImageDownloading() {
				imageView.setImageResource(R.drawable.missing_image);
			}
			
		});
	}
	
	/**
	 * Sets the ratings in the TextViews. This uses {@link Util#getRatingColor(String)} and {@link Util#getRatingBackground(String)} .
	 */
	private void setRatings() {
		// The overall rating uses white text on a background chosen by the rating, while the three
		// sub-ratings colour the text itself through setRating. A missing rating leaves its
		// TextView as the layout defines it.
		GGRating overallRating = product.getOverallRating();
		if (overallRating != null) {
			overallText.setText(overallRating.getRating());
			overallText.setTextColor(Color.WHITE);
			overallText.setBackgroundResource(Util.getRatingBackground(overallRating.getRating()));
		}
		
		GGRating healthRating = product.getHealthRating();
		if (healthRating != null) {
			setRating(healthRatingText, healthRating.getRating());
		}
		
		GGRating environmentalRating = product.getEnvironmentalRating();
		if (environmentalRating != null) {
			setRating(environmentRatingText, environmentalRating.getRating());
		}
		
		GGRating socialRating = product.getSocialRating();
		if (socialRating != null) {
			setRating(socialRatingText, socialRating.getRating());
		}
	}
	
	protected void setRating(TextView tv, final String rating) {
		tv.setText(rating);
		// Util.getRatingColor supplies a colour resource id, which is resolved to a colour here.
		tv.setTextColor(getResources().getColor(Util.getRatingColor(rating)));
	}
	
	/**
	 * Sets the GGBtr information. This uses {@link Util#capitalize(String)} and {@link Util#getRatingCircle(String)}.
	 * At most {@link #MAX_BTR_PER_CATEGORY} BTR items are shown per category.
	 */
	private void setBtr() {
		GGBtrSet btrSet = product.getBtr();
		// A null set hides the whole BTR section.
		if (btrSet != null) {
			LinearLayout btrLayout = new LinearLayout(this);
			btrLayout.setOrientation(LinearLayout.VERTICAL);
			btrLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			for (String key : btrSet.getMap().keySet()) {
				LinearLayout categoryLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.btr_category, null);
				TextView categoryTV = (TextView) categoryLayout.findViewById(R.id.btr_row_category);
				categoryTV.setText(Util.capitalize(key));
				
				LinearLayout listLayout = (LinearLayout) categoryLayout.findViewById(R.id.btr_category_list);
				
				int numBtr = btrSet.getBtrList(key).size();
				// Bounded by both the list size and the cap; with 3 entries and a cap of 1, only
				// index 0 gets a row.
				for (int i = 0; i < numBtr && i < MAX_BTR_PER_CATEGORY; i++) {
					GGBtr btr = btrSet.getBtrList(key).get(i);
					
					LinearLayout rowLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.btr_row, null);
					ImageView ratingImage = (ImageView) rowLayout.findViewById(R.id.btr_row_circle);
					TextView ratingTV = (TextView) rowLayout.findViewById(R.id.btr_row_rating);
					TextView nameTV = (TextView) rowLayout.findViewById(R.id.btr_row_name);
					TextView descriptionTV = (TextView) rowLayout.findViewById(R.id.btr_row_description);

					ratingImage.setImageResource(Util.getRatingCircle(btr.getRating()));
					nameTV.setText(btr.getName());
					ratingTV.setText(btr.getRating());
					descriptionTV.setText(btr.getDescription());
					
					listLayout.addView(rowLayout);
					
				}
				// The category block is inflated for every key but added only when that key has at
				// least one entry.
				if (numBtr > 0) btrLayout.addView(categoryLayout);
			}
			btrExpander.setHiddenChild(btrLayout);
		} else {
			btrExpander.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the Ingredients information. This also sets the color of the colored circles based on the HHA data, if it's available.
	 */
	protected void setIngredients() {
		List<GGIngredient> ingredients = product.getIngredients();
		// A null or empty list hides the ingredients section.
		if (ingredients == null || ingredients.size() == 0) {
			ingredientsExpander.setVisibility(View.GONE);
		} else {
			LinearLayout ingredientsLayout = new LinearLayout(this);
			ingredientsLayout.setOrientation(LinearLayout.VERTICAL);
			ingredientsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			for (int i = 0; i < ingredients.size(); i++) {
				LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.ingredients_row, null);
				GGIngredient ingredient = ingredients.get(i);
				
				TextView nameText = (TextView) row.findViewById(R.id.ingredients_row_name);
				ImageView concernIcon = (ImageView) row.findViewById(R.id.ingredients_row_concern);
				ImageView controversialIcon = (ImageView) row.findViewById(R.id.ingredients_row_controversial);
				
				nameText.setText(ingredient.getName());
				
				GGIngredientHha hha = ingredient.getHha();
				if (hha != null) {
					// The first flag matched in this order wins, so an ingredient flagged both low
					// and high concern shows the low circle.
					if (hha.hasFlag(GGIngredientHha.BELOW_THRESHOLD)) {
						concernIcon.setImageResource(R.drawable.circle_below);
					} else if (hha.hasFlag(GGIngredientHha.LOW_HEALTH_CONCERN)) {
						concernIcon.setImageResource(R.drawable.circle_low);
					} else if (hha.hasFlag(GGIngredientHha.MEDIUM_HEALTH_CONCERN)) {
						concernIcon.setImageResource(R.drawable.circle_medium);
					} else if (hha.hasFlag(GGIngredientHha.HIGH_HEALTH_CONCERN)) {
						concernIcon.setImageResource(R.drawable.circle_high);
					} else if (hha.hasFlag(GGIngredientHha.NO_HEALTH_CONCERN)) {
						concernIcon.setImageResource(R.drawable.circle_safe);
					} else {
						concernIcon.setImageResource(R.drawable.circle_safe); // weird default case
					}
					// Checked apart from the concern chain, so a controversial ingredient gets
					// both icons. Without HHA data, both icons stay as the layout defines them.
					if (hha.hasFlag(GGIngredientHha.CONTROVERSIAL)) {
						controversialIcon.setImageResource(R.drawable.circle_controversial);
					}
				}
				
				ingredientsLayout.addView(row);
			}
			
			// Appended after all rows, so it sits at the bottom of the expanded list.
			LinearLayout legend = (LinearLayout) View.inflate(this, R.layout.ingredients_legend, null);
			ingredientsLayout.addView(legend);
			
			ingredientsExpander.setHiddenChild(ingredientsLayout);
		}
	}
	
	protected void setAlternatives() {
		// Null means no request was made. An empty list still shows the expander, with no rows.
		if (alternatives == null) {
			alternativesExpander.setVisibility(View.GONE);
		} else {
			LinearLayout alternativesList = new LinearLayout(this);
			alternativesList.setOrientation(LinearLayout.VERTICAL);
			alternativesList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			for (int i = 0; i < alternatives.size(); i++) {
				final GGProduct alt = alternatives.get(i);
				LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.alternatives_row, null);
				
				TextView nameText = (TextView) row.findViewById(R.id.alternatives_row_name);
				nameText.setText(alt.getName());
				
				GGRating overallRating = alt.getOverallRating();
				if (overallRating != null) {
					TextView ratingTV = (TextView) row.findViewById(R.id.alternatives_row_rating);
					String rating = overallRating.getRating();
					ratingTV.setText(rating);
					ratingTV.setBackgroundResource(Util.getRatingBackground(rating));
				}
				
				final ImageView rowImage = (ImageView) row.findViewById(R.id.alternatives_row_image);
				// Same fallback as setImage, from thumbnail to first brand image, but with no
				// placeholder while loading.
				final ImageLoader imageLoader = ImageLoader.getInstance(this, handler);
				imageLoader.displayImage(alt.getThumbnailImageUrl(), rowImage, new OnImageLoaded(){

					@Override
					public void onImageLoaded(Bitmap bitmap) {
						if (bitmap != null) {
							rowImage.setImageBitmap(bitmap);
						} else if (alt.getBrands() != null && alt.getBrands().size() > 0) {
							String brandUrl = alt.getBrands().get(0).getImageUrl();
							if (brandUrl != null) {
								imageLoader.displayImage(brandUrl, rowImage, new OnImageLoaded() {
									@Override
									public void onImageLoaded(Bitmap bitmap) {
										if (bitmap != null) {
											rowImage.setImageBitmap(bitmap);
										}
									}

									@Override
									public void onImageDownloading() {}
								});
							}
						}
					}

					@Override
					public void onImageDownloading() {}
				});

				// Opening an alternative starts a fresh instance of this activity with only the
				// product id, so its category, brand and company come from that product.
				row.setOnClickListener(new AlternativeRowListener(alt.getId()));
				
				alternativesList.addView(row);
			}
			
			alternativesExpander.setHiddenChild(alternativesList);
		}
	}
	
	/**
	 * Keeps the id captured at construction, because the loop that creates these listeners moves
	 * on to other products.
	 */
	private class AlternativeRowListener implements OnClickListener {
		
		int id;
		public AlternativeRowListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ProductDisplayActivity.this, ProductDisplayActivity.class);
			i.putExtra(Util.KEY_PRODUCT_ID, id);
			ProductDisplayActivity.this.startActivity(i);
		}
		
	}

	/**
	 * The header icon switches between minus and plus on every toggle, but only expansions are
	 * tracked, with the name added right after the product id in the path.
	 */
	private class TrackInfoExpanded implements OnExpandedListener {
		String name;

		public TrackInfoExpanded(String infoName) {
			this.name = infoName;
		}

		@Override
		public void onExpanded(ExpandingView view, boolean expanded) {
			if (expanded) {
				view.setHeaderImage(R.drawable.minus);
				tracker.trackPageView("/brand/"+brandId+"/company/"+companyId+"/product/"+productId+name);
			} else {
				view.setHeaderImage(R.drawable.plus);
			}
			
		}
		
	}
}
