/*
 * Stand-in for the barcode scanner SDK's settings (the SDK is served by no registry here): the
 * app code and the two prompts that the scanner shows.
 */
package com.ebay.redlasersdk.scanner;

public class RedLaserSettings {
	String appCode;
	String alignBarcode;
	String holdStill;

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setAlignBarcode(String alignBarcode) {
		this.alignBarcode = alignBarcode;
	}

	public void setHoldStill(String holdStill) {
		this.holdStill = holdStill;
	}
}
