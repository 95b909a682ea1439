/*
 * Stand-in for the barcode scanner SDK's scan result (the SDK is served by no registry here):
 * the code that was read and its type.
 */
package com.ebay.redlasersdk;

public class BarcodeResult {
	public final String EAN;
	private final int barcodeType;

	public BarcodeResult(int barcodeType, String ean) {
		this.barcodeType = barcodeType;
		this.EAN = ean;
	}

	public int getBarcodeType() {
		return barcodeType;
	}
}
