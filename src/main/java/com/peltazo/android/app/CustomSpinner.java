/*
 * Turns a button into a choice picker: setEntries loads a string array, shows its first item as
 * the label and builds a single-choice dialog; performClick opens that dialog, and a pick
 * dismisses it, shows the chosen string and reports its index.
 */
package com.peltazo.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/**
 * Button that acts as a spinner by showing a single-choice dialog.
 */

public class CustomSpinner extends Button {

	private OnItemSelectedListener onItemSelectedListener;

	String[] choices;
	int selected;
	private AlertDialog dialog;

	/**
	 * Only the XML-inflation constructor exists, and attrs must be non-null because its attributes
	 * are logged.
	 */
	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < attrs.getAttributeCount(); i++)
			Log.v("CustomSpinner", attrs.getAttributeName(i) + ": "
					+ attrs.getAttributeValue(i));

		Log.v("customspinner", ""
				+ attrs.getAttributeResourceValue(android.R.attr.background, 0));

		selected = 0;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// ignored; clicks always open the choice dialog
	}

	public void setEntries(int arrResId) {
		choices = getContext().getResources().getStringArray(arrResId);

		// Set default text
		if (choices != null && choices.length > 0)
			setText(choices[0]);

		// build choice dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setSingleChoiceItems(arrResId, selected,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setText(choices[which]);
						// The listener is called without a null check, so
						// setOnItemSelectedListener must run before the user picks an item.
						onItemSelectedListener.onItemSelected(
								CustomSpinner.this, which);
					}
				});
		builder.setTitle(R.string.products);
		dialog = builder.create();
	}

	/**
	 * Only records the index; it becomes the pre-checked item the next time setEntries builds the
	 * dialog, and the dialog already built is not changed.
	 */
	public void setSelected(int position) {
		selected = position;
	}

	@Override
	public boolean performClick() {
		if (dialog != null) dialog.show();
		return true;
	}

	public void setOnItemSelectedListener(
			OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public abstract class OnItemSelectedListener {
		public abstract void onItemSelected(View view, int position);
	}
}
