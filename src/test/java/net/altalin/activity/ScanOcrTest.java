package net.altalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import net.altalin.base.BaseCameraActivity;
import net.altalin.recognition.RecognitionData;
import net.altalin.settings.RecognizerSettings;
import net.altalin.settings.factory.RecognizerSettingsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Scans through the real ScanOcr, started as PaymentOrderActivity.startScan starts it, with
 * barcode frames fed to the shadowed camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanOcrTest {

	static final String HUB3 = "HRVHUB30\nEUR\n000000000012345\nIvo Ivic\nIlica 1\n10000 Zagreb\nVodovod d.o.o.\nSavska 5\n"
			+ "10000 Zagreb\nHR1210010051863000160\nHR01\n7269-68949637676-00019\nWTER\nVoda za 11/2026";

	private ScanOcr scan;

	/** Starts ScanOcr with the extras of PaymentOrderActivity.startScan. */
	private void startScan() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanOcr.class);
		intent.putExtra("EXTRAS_PROGRESSBAR", false);
		intent.putExtra("EXTRAS_VIEWFINDER_MOVEABLE", true);
		intent.putExtra("EXTRAS_SHOW_HELP_ON_FIRST_RUN", false);
		RecognizerSettings settings = RecognizerSettingsFactory.createOptimalSettings();
		settings.setScanCroatianPdf417Barcode(true);
		settings.setScanCroatianSlip(true);
		settings.setScanQRCode(true);
		intent.putExtra("EXTRAS_SETTINGS", settings);
		scan = Robolectric.buildActivity(ScanOcr.class, intent).setup().get();
	}

	/** Feeds an NV21 preview frame holding the code (or a blank frame) to the camera. */
	private void feedFrame(BarcodeFormat format, String text) throws Exception {
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(BaseCameraActivity.class, "cameraState"), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		if (text != null) {
			BitMatrix code = format == BarcodeFormat.PDF_417 ? new PDF417Writer().encode(text, format, size.width - 20, size.height - 20)
					: new QRCodeWriter().encode(text, format, size.height - 20, size.height - 20);
			for (int y = 0; y < Math.min(code.getHeight(), size.height); y++) {
				for (int x = 0; x < Math.min(code.getWidth(), size.width); x++) {
					frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** Runs the main looper, without moving the clock, until the scanner takes frames again. */
	private void awaitRecognition() throws InterruptedException {
		for (int i = 0; i < 1000 && ReflectionHelpers.getField(scan, "recognitionInProgress").equals(Boolean.TRUE); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until the recognizer's worker has answered and the scan has ended. */
	private ShadowActivity awaitFinish() throws InterruptedException {
		// the clock goes no faster than real time, so that a slow decode does not meet the timeout
		for (int i = 0; i < 2000 && !scan.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(scan.isFinishing());
		return shadowOf(scan);
	}

	@Test
	public void barcodeFrameReturnsPaymentData() throws Exception {
		startScan();
		feedFrame(BarcodeFormat.PDF_417, HUB3);
		ShadowActivity result = awaitFinish();
		assertEquals(1, result.getResultCode());
		RecognitionData data = result.getResultIntent().getParcelableExtra("EXTRAS_PAYMENT_DATA");
		assertTrue(data.isValid());
		assertEquals("123,45", data.getElement("Amount"));
		assertEquals("EUR", data.getElement("Currency"));
		assertEquals("HR1210010051863000160", data.getElement("IBAN"));
		assertEquals("1001005", data.getElement("BankCode"));
		assertEquals("1863000160", data.getElement("Account"));
		assertEquals("Vodovod d.o.o.", data.getElement("RecipientName"));
		assertEquals("HR01", data.getElement("ReferenceModel"));
		assertEquals("7269-68949637676-00019", data.getElement("Reference"));
		assertEquals("WTER", data.getElement("PurposeCode"));
		assertEquals("Voda za 11/2026", data.getElement("PaymentDescription"));
		assertTrue(data.getElement("PaymentDataType").indexOf("417") > 0);
	}

	@Test
	public void noPaymentCancelsAfterTheTimeout() throws Exception {
		startScan();
		feedFrame(null, null);
		awaitRecognition();
		// a code without the HUB3 header is no payment
		feedFrame(BarcodeFormat.QR_CODE, "Ivo Ivic\nEUR\n000000000012345");
		awaitRecognition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertFalse(scan.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowActivity result = awaitFinish();
		assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
		assertNull(result.getResultIntent());
	}

	@Test
	public void partialBarcodeIsReturnedAtTheTimeout() throws Exception {
		startScan();
		// the text breaks off after the recipient's name
		feedFrame(BarcodeFormat.QR_CODE, HUB3.substring(0, HUB3.indexOf("\nSavska")));
		awaitRecognition();
		assertFalse(scan.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		ShadowActivity result = awaitFinish();
		assertEquals(1, result.getResultCode());
		RecognitionData data = result.getResultIntent().getParcelableExtra("EXTRAS_PAYMENT_DATA");
		assertFalse(data.isValid());
		assertEquals("HR_QR", data.getElement("PaymentDataType"));
		assertEquals("Vodovod d.o.o.", data.getElement("RecipientName"));
		assertEquals("", data.getElement("IBAN"));
	}
}
