/*
 * Backs the products list with the GGProduct list handed in by the activity, and can insert one
 * extra ratings row directly below a product. Tapping a product's info button sets btrRow to the
 * list position after that product, or clears it if that row was already open. Every
 * position-based method shifts positions past btrRow down by one to find the product. The ratings
 * row is a single shared view, refilled by createBtr for whichever product is expanded. Product
 * rows load a thumbnail asynchronously and fall back to the first brand's image.
 */
package com.peltazo.android.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltazo.android.sdk.GGBrand;
import com.peltazo.android.sdk.GGProduct;
import com.peltazo.android.sdk.GGRating;

import java.util.List;

public class ProductsAdapter extends BaseAdapter {

	/**
	 * Same list object the activity passed in, so addExtraProducts and clearProducts change the
	 * caller's list as well.
	 */
	private List<GGProduct> products;
	private Context context;
	private ListView listView;
	private Handler handler;
	
	/**
	 * One view reused for every expansion. The activity reaches it through getRatingsView to hide
	 * its button.
	 */
	private View ratingsView;
	/**
	 * List position of the expanded ratings row, always one past its product's index, or -1 when
	 * no row is expanded.
	 */
	int btrRow = -1;

	private static final String TAG = "PeltaZo";
	
	private static final int TYPE_PRODUCT = 0;
	private static final int TYPE_BTR = 1;

	ProductsAdapter(ListView listView, Context ctx, List<GGProduct> productsList) {
		this.products = productsList;
		this.context = ctx;
		this.handler = new Handler();
		this.listView = listView;
		inflateRatingsView();
	}
	
	private void inflateRatingsView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ratingsView = inflater.inflate(R.layout.quick_ratings, null);
	}
	
	public View getRatingsView() {
		return ratingsView;
	}


	protected void addExtraProducts(List<GGProduct> extraProducts) {
		products.addAll(extraProducts);
	}

	protected void clearProducts() {
		products.clear();
	}

	public int getCount() {
		// Example: 20 products with a row expanded gives 21 rows.
		return products.size() + ((btrRow == -1) ? 0 : 1);
	}

	public Object getItem(int position) {
		// rows below the expanded ratings row are shifted by one
		if (btrRow != -1 && position > btrRow) {
			position = position - 1;
		}
		return products.get(position);
	}

	public long getItemId(int position) {
		if (btrRow != -1 && position > btrRow) {
			position = position - 1;
		}
		return products.get(position).getId();
	}
	
	@Override
	public int getItemViewType (int position) {
		if (btrRow == -1) {
			return TYPE_PRODUCT;
		} else {
			if (position != btrRow) {
				return TYPE_PRODUCT;
			} else {
				return TYPE_BTR;
			}
		}
	}

	/**
	 * Product rows and the ratings row are recycled separately, so a product row is never handed
	 * the ratings view to reuse.
	 */
	@Override
	public int getViewTypeCount () {
		return 2;
	}
	
	@Override
	public boolean isEnabled (int position) {
		// The ratings row cannot be selected or clicked as a list item.
		return getItemViewType(position) != TYPE_BTR;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		
		// Example: with btrRow 3, positions 0 to 2 are products 0 to 2, position 3 is product 2's
		// ratings and position 4 is product 3.
		if (btrRow != -1) {
			if (position < btrRow) {
				v = createProduct(v, position);
			} else if (position == btrRow) {
				v = createBtr(v, position);
			} else if (position > btrRow) {
				v = createProduct(v, position - 1);
			}
		} else {
			v = createProduct(v, position);	
		}

		return v;
	}
	
	private View createProduct (View v, final int position) {
		// A recycled row is reused as-is and all its fields are overwritten below.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.product_row, null);
		}

		final GGProduct product = products.get(position);

		TextView titleText = (TextView) v.findViewById(R.id.product_row_title);
		TextView ratingText = (TextView) v.findViewById(R.id.product_row_rating);
		ImageView infoButton = (ImageView) v.findViewById(R.id.product_row_info);
		final ImageView imageView = (ImageView) v.findViewById(R.id.product_row_image);

		titleText.setText(product.getName());

		if (product.getOverallRating() != null) {
			ratingText.setText(product.getOverallRating().getRating());
			ratingText.setBackgroundResource(Util.getRatingBackground(product.getOverallRating().getRating()));
		} else {
			// a recycled row may still show the previous product's rating
			ratingText.setText("");
			ratingText.setBackgroundResource(R.drawable.square_none);
		}

		infoButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Example: tapping product 2 sets btrRow to 3, tapping it again clears it, and
				// tapping product 5 instead moves it to 6.
				if (btrRow == -1) {
					btrRow = position + 1;
				} else if (btrRow == (position + 1)) {
					btrRow = -1;
				} else {
					btrRow = position + 1;
				}
				
				
				Log.i(TAG, "Info clicked for product"+position);
				// The row count and types change, so the list is invalidated and redrawn.
				notifyDataSetInvalidated();
				notifyDataSetChanged();

				// When the ratings row is near or past the last visible row, the list selection
				// moves to btrRow - 1 to bring the expanded rows up.
				if (listView.getLastVisiblePosition() <= (btrRow + 1)) {
					listView.setSelection(btrRow - 1);
				}
			}
		});

		String prodImageUrl = products.get(position).getThumbnailImageUrl();
		
		final ImageLoader imageLoader = ImageLoader.getInstance(context, handler);
		
		// Placeholder first, since a recycled row may still show another product's image while the
		// new one loads.
		imageView.setImageResource(R.drawable.missing_image);

		imageLoader.displayImage (prodImageUrl, imageView, new ImageLoader.OnImageLoaded () {

			public void onImageLoaded (Bitmap b) {
				if (b != null) {
					imageView.setImageBitmap(b);
				} else {
					Log.v(TAG, "Image falling back to brand image.");
					//fall back to brand image
					List<GGBrand> brands = product.getBrands();
					if (brands != null && brands.size() > 0) {
						
						String brandUrl = product.getBrands().get(0).getImageUrl();
						
						if (brandUrl != null) {
							imageLoader.displayImage (brandUrl, imageView, new ImageLoader.OnImageLoaded () {

								public void onImageLoaded (Bitmap brandBitmap) {
									if (brandBitmap != null) {
										imageView.setImageBitmap(brandBitmap);
									} else {
										imageView.setImageResource(R.drawable.missing_image);
									}
								}

								public void onImageDownloading() {}
							});
						}
					}
				}
			}

			public void onImageDownloading () {}
		});

		return v;
	}

	private View createBtr (View v, int position) {
		// The ratings row sits right after its product, so the product index is one less than the
		// row position.
		int productPosition = position - 1;
		final GGProduct product = products.get(productPosition);
		
		// convertView is ignored. The one shared ratings view is refilled and returned every time.
		View ratingsView = this.ratingsView;
		
		TextView healthRatingTV, environmentRatingTV, socialRatingTV;
		Button moreInBrand;
		
		healthRatingTV = (TextView) ratingsView.findViewById(R.id.quick_btr_health);
		environmentRatingTV = (TextView) ratingsView.findViewById(R.id.quick_btr_environment);
		socialRatingTV = (TextView) ratingsView.findViewById(R.id.quick_btr_social);
		moreInBrand = (Button) ratingsView.findViewById(R.id.quick_btr_more);
		
		GGRating healthRating = product.getHealthRating();
		GGRating environmentRating = product.getEnvironmentalRating();
		GGRating socialRating = product.getSocialRating();

		if (healthRating != null) {
			healthRatingTV.setText(healthRating.getRating());
			healthRatingTV.setTextColor(context.getResources().getColor(Util.getRatingColor(healthRating.getRating())));
		} else {
			// the shared view may still show the previous product's rating
			healthRatingTV.setText("");
		}
		
		if (environmentRating != null) {
			environmentRatingTV.setText(environmentRating.getRating());
			environmentRatingTV.setTextColor(context.getResources().getColor(Util.getRatingColor(environmentRating.getRating())));
		} else {
			environmentRatingTV.setText("");
		}
		
		if (socialRating != null) {
			socialRatingTV.setText(socialRating.getRating());
			socialRatingTV.setTextColor(context.getResources().getColor(Util.getRatingColor(socialRating.getRating())));
		} else {
			socialRatingTV.setText("");
		}

		// Opens a brand list for the first brand. A tap on a product without brands disables the
		// shared button until the next expansion enables it again.
		moreInBrand.setEnabled(true);
		moreInBrand.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (product.getBrands() != null && product.getBrands().size() > 0) {
					Intent intent = new Intent(context, ProductsActivity.class);
					intent.putExtra(Util.KEY_BRAND_ID, product.getBrands().get(0).getId());
					intent.putExtra(Util.KEY_NAME, product.getBrands().get(0).getName());
					context.startActivity(intent);
				} else {
					v.setEnabled(false);
				}
			}	
		});
		
		return ratingsView;
	}




}
