/*
 * Sets up the RedLaser scanner base class with prompt strings, three barcode types and no buttons,
 * then handles each scan. The scanned EAN is looked up on a worker thread. A match opens
 * ProductDisplayActivity with the product id, and also with the raw code when the SDK returns an
 * unmatched product. A null result or an IOException posts a long toast through the handler made
 * in onCreate and closes the scanner.
 */
package com.peltazo.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ebay.redlasersdk.BarcodeResult;
import com.ebay.redlasersdk.scanner.BarcodeScanActivity;
import com.ebay.redlasersdk.scanner.RedLaserSettings;
import com.peltazo.android.sdk.GGProduct;
import com.peltazo.android.sdk.GGUnmatchedProduct;
import com.peltazo.android.sdk.PeltaZo;
import com.peltazo.android.sdk.PeltaZoSDK;

import java.io.IOException;

/**
 * Scanner for UPC-E, EAN-8 and EAN-13 codes that looks each code up through the PeltaZo SDK and
 * opens the product screen, or shows a toast and closes when nothing is found.
 */
public class ScanActivity extends BarcodeScanActivity {
	PeltaZoSDK sdk;
	GGTracker tracker;
	Handler handler;

	@Override
	public void onCreate(Bundle icicle) {
		// The settings must be filled in before super.onCreate, which receives them.
		RedLaserSettings settings = new RedLaserSettings();
		settings.setAppCode("YOUR_REDLASER_APP_CODE");
		settings.setAlignBarcode(getString(R.string.align_barcode));
		settings.setHoldStill(getString(R.string.hold_still));

		super.onCreate(icicle, settings);

		tracker = new GGTracker(this);
		tracker.trackPageView(GGTracker.PAGE_SCAN);

		// The handler is created here on the UI thread, so showError can post its toast from the
		// worker thread.
		sdk = PeltaZo.getInstance(Util.GG_API_KEY);
		handler = new Handler();

		// hints is inherited from the scanner base class; only these three symbologies are turned
		// on.
		hints.setUpce(true);
		hints.setEan8(true);
		hints.setEan13(true);
		
		setButtons(null, null, null);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onButton1Click() { }

	@Override
	protected void onButton2Click() { }

	@Override
	protected void onButton3Click() { }

	@Override
	protected void onBarcodeScanned(final BarcodeResult barcode) {
		Log.v("", "barcode type:" + barcode.getBarcodeType());
		// The SDK lookup is a blocking network call, so it runs off the UI thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					GGProduct product = sdk.upcSearch(barcode.EAN);
					if (product != null) {
						Intent i = new Intent(ScanActivity.this, ProductDisplayActivity.class);
						i.putExtra(Util.KEY_PRODUCT_ID, product.getId());
						// Unmatched products also carry the scanned code, so the product screen
						// gets both values.
						if(product instanceof GGUnmatchedProduct) {
							i.putExtra(Util.KEY_UPC, barcode.EAN);
						}
						startActivity(i);
					} else {
						showError();
						finish();
					}
				} catch (IOException e) {
					showError();
					finish();
				}
			}
		};
		thread.start();
	}

	private void showError() {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(ScanActivity.this, R.string.barcode_not_found, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected int getLogoResource() {
		return R.drawable.scanner_logo;
	}

	@Override
	protected int getBeepResource() {
		return(R.raw.beep);
	}

}
