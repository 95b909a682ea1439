/*
 * Stand-in for the barcode scanner SDK's scanning screen (the SDK is served by no registry here).
 * The camera is a device and is not rebuilt: barcodeRead(type, code) stands for it reading a code.
 * It sets the result to RESULT_OK with an Intent whose action is the code, then hands the code to
 * onBarcodeScanned.
 */
package com.ebay.redlasersdk.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ebay.redlasersdk.BarcodeResult;

public abstract class BarcodeScanActivity extends Activity {
	protected BarcodeHints hints = new BarcodeHints();
	protected RedLaserSettings settings;

	protected void onCreate(Bundle icicle, RedLaserSettings settings) {
		super.onCreate(icicle);
		this.settings = settings;
	}

	protected void setButtons(String button1, String button2, String button3) {
	}

	public void barcodeRead(int barcodeType, String code) {
		setResult(RESULT_OK, new Intent(code));
		onBarcodeScanned(new BarcodeResult(barcodeType, code));
	}

	protected abstract void onButton1Click();

	protected abstract void onButton2Click();

	protected abstract void onButton3Click();

	protected abstract void onBarcodeScanned(BarcodeResult barcode);

	protected abstract int getLogoResource();

	protected abstract int getBeepResource();
}
