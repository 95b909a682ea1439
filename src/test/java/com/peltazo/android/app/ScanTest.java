/*
 * Covers the barcode scanner and the screen that launches it for a result. The scan helper hands a
 * code straight to barcodeRead, waits until the scanner opens another screen or finishes, and
 * checks that it returned the code as the action of an OK result. A rated code opens its product
 * by id. A code known without a rating opens the product screen with the code as upc and a
 * not-rated message. An unknown code shows a toast. ScanResultActivity turns an OK answer into a
 * product search and closes on cancel or error.
 */
package com.peltazo.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ratingsapi.ApiServer;

/** The scanner and the screen that waits for its result. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@BeforeClass
	public static void api() throws Exception {
		ApiServer.startShared();
	}

	/** The scanner reads the code; waits for the screen that it opens, or for it to close. */
	private static ScanActivity scan(String code) throws Exception {
		ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class).setup().get();
		// Calling the read callback directly skips the camera, so the test chooses the code.
		scanner.barcodeRead(0, code);
		Screens.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null || scanner.isFinishing());
		// All three outcomes, an unknown code included, set an OK result that carries the code as
		// its action.
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals(code, shadowOf(scanner).getResultIntent().getAction());
		return scanner;
	}

	@Test
	public void aRatedCodeOpensItsProduct() throws Exception {
		ScanActivity scanner = scan("0012345678905");
		assertTrue(Screens.tracked().contains("page /scan"));
		Intent product = shadowOf(scanner).getNextStartedActivity();
		assertEquals(ProductDisplayActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(1001, product.getIntExtra("product_id", -1));
		// A rated product is opened by its id alone, with no upc extra.
		assertFalse(product.hasExtra("upc"));
	}

	@Test
	public void anUnratedCodeOpensTheProductScreenWithTheNotRatedMessage() throws Exception {
		Intent product = shadowOf(scan("0000000000017")).getNextStartedActivity();
		assertEquals("0000000000017", product.getStringExtra("upc"));

		// The product screen is built from the very intent the scanner started, so it reads the
		// upc extra just as a real launch would.
		ProductDisplayActivity screen = Robolectric.buildActivity(ProductDisplayActivity.class, product).setup().get();
		Screens.waitFor(() -> screen.titleText.getText().length() > 0 && screen.messageView.getVisibility() == View.VISIBLE);
		assertEquals("Mystery Soda", screen.titleText.getText().toString());
		assertEquals(screen.getString(R.string.product_not_rated), screen.messageView.getText().toString());
		// As with a rated product, the image starts as the placeholder and is replaced once the
		// download arrives.
		Screens.waitFor(() -> shadowOf(screen.imageView.getDrawable()).getCreatedFromResId() != R.drawable.missing_image);
		assertEquals(View.GONE, screen.ingredientsExpander.getVisibility());
	}

	@Test
	public void anUnknownCodeSaysSoAndCloses() throws Exception {
		ScanActivity scanner = scan("1111111111111");
		// The toast appears only after the lookup answers, so the test waits for it before
		// comparing.
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(scanner.getString(R.string.barcode_not_found), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(scanner).getNextStartedActivity());
	}

	@Test
	public void scanResultTurnsTheScannersAnswerIntoASearch() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class).setAction(ScanResultActivity.ACTION_SCAN);
		ScanResultActivity ok = Robolectric.buildActivity(ScanResultActivity.class, start).setup().get();
		// Started with ACTION_SCAN, the screen immediately launches the scanner for a result.
		Intent scanner = shadowOf(ok).getNextStartedActivityForResult().intent;
		assertEquals(ScanActivity.class.getName(), scanner.getComponent().getClassName());
		// The answer carries the code as its intent action, the same form scan() checked, and it
		// becomes the filter extra of a products search.
		shadowOf(ok).receiveResult(scanner, Activity.RESULT_OK, new Intent("0012345678905"));
		Intent search = shadowOf(ok).getNextStartedActivity();
		assertEquals(ProductsActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("0012345678905", search.getStringExtra("filter"));
		assertTrue(ok.isFinishing());

		ScanResultActivity canceled = Robolectric.buildActivity(ScanResultActivity.class, start).setup().get();
		shadowOf(canceled).receiveResult(scanner, Activity.RESULT_CANCELED, null);
		assertTrue(canceled.isFinishing());
		// A cancel closes the screen without any toast.
		assertNull(ShadowToast.getTextOfLatestToast());

		ScanResultActivity failed = Robolectric.buildActivity(ScanResultActivity.class, start).setup().get();
		// A result code that is neither OK nor canceled, here RESULT_FIRST_USER, shows the scan
		// error toast before the screen closes.
		shadowOf(failed).receiveResult(scanner, Activity.RESULT_FIRST_USER, null);
		assertEquals(failed.getString(R.string.scan_error), ShadowToast.getTextOfLatestToast());
		assertTrue(failed.isFinishing());
	}
}
