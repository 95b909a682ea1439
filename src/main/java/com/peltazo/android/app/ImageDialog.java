/*
 * A dialog showing one image on a white vertical panel, with a close icon aligned right above the
 * centred image; tapping either the icon or the image dismisses it. Callers set the picture
 * afterwards through setImage, and bitmaps are doubled in size first.
 */
package com.peltazo.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageDialog extends AlertDialog {

	Context context;
	ImageView imageView;

	protected ImageDialog(Context cx) {
		super(cx);

		context = cx;
		LinearLayout holder = new LinearLayout(cx);

		holder.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		holder.setOrientation(LinearLayout.VERTICAL);
		holder.setBackgroundColor(Color.WHITE);

		ImageView closeImageView = new ImageView(cx);
		closeImageView.setImageResource(R.drawable.close_icon);
		LinearLayout.LayoutParams closeImageLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		closeImageLayout.gravity = Gravity.RIGHT;
		closeImageView.setLayoutParams(closeImageLayout);
		closeImageView.setPadding(10, 10, 10, 10);
		holder.addView(closeImageView);

		imageView = new ImageView(cx);
		LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageLayout.gravity = Gravity.CENTER;
		imageView.setLayoutParams(imageLayout);
		// FIT_CENTER keeps the aspect ratio when the image has to shrink to fit the dialog.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setPadding(15, 15, 15, 15);
		holder.addView(imageView);

		// One listener is shared by both views, so the whole image also acts as a close target.
		View.OnClickListener closeClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		};

		imageView.setOnClickListener(closeClickListener);
		closeImageView.setOnClickListener(closeClickListener);

		setView(holder);

	}

	protected void setImage(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	/**
	 * Scales each side by two without bitmap filtering, so pixels are repeated instead of
	 * smoothed: a 100 by 80 bitmap is shown as 200 by 160.
	 */
	protected void setImage(Bitmap bitmap) {
		// Make the image bigger
		bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2,
				bitmap.getHeight() * 2, false);

		imageView.setImageBitmap(bitmap);
	}
}
