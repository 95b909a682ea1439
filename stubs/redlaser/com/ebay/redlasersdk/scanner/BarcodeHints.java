/*
 * Stand-in for the barcode scanner SDK's hints (the SDK is served by no registry here): which
 * barcode types the scanner looks for.
 */
package com.ebay.redlasersdk.scanner;

public class BarcodeHints {
	boolean upce, ean8, ean13;

	public void setUpce(boolean upce) {
		this.upce = upce;
	}

	public void setEan8(boolean ean8) {
		this.ean8 = ean8;
	}

	public void setEan13(boolean ean13) {
		this.ean13 = ean13;
	}
}
