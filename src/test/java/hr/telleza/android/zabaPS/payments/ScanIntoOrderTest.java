package hr.telleza.android.zabaPS.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;

import hr.telleza.android.testsupport.Screens;
import hr.telleza.android.widget.AmountEdit;

import net.altalin.activity.ScanOcr;
import net.altalin.base.BaseCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Main menu row 1 opens the payment form in scan mode, which starts the real ScanOcr; the
 * scanner's result fills the form.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanIntoOrderTest {

	static final String HUB3 = "HRVHUB30\nEUR\n000000000004250\nAna Horvat\nIlica 2\n10000 Zagreb\nPlin d.o.o.\nRadnicka 3\n"
			+ "10000 Zagreb\nHR2923600001101234565\nHR00\n2026-1207\nGASB\nPlin za 11/2026";

	/** Logs in and opens the payment form from main menu row 1 with the first account. */
	private static PaymentOrderActivity openScanForm() throws Exception {
		Screens.activate("1A2B3C4DQW7ER9TZ", "1357");
		return (PaymentOrderActivity) Screens.click(Screens.click(Screens.login("1357"), 2131230783, 1), 2131230783, 1);
	}

	/** Gives the scanner's camera one NV21 preview frame, with the PDF417 code of the text or blank. */
	private static void feedFrame(String text) throws Exception {
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(BaseCameraActivity.class, "cameraState"), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		if (text != null) {
			BitMatrix code = new PDF417Writer().encode(text, BarcodeFormat.PDF_417, size.width - 20, size.height - 20);
			for (int y = 0; y < Math.min(code.getHeight(), size.height); y++) {
				for (int x = 0; x < Math.min(code.getWidth(), size.width); x++) {
					frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** Runs the scanner until it finishes and hands its result to the form. */
	private static void scanInto(PaymentOrderActivity form, ShadowActivity.IntentForResult started, ScanOcr scan) throws Exception {
		for (int i = 0; i < 2000 && !scan.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(scan.isFinishing());
		shadowOf(form).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
	}

	@Test
	public void barcodeFillsAndLocksTheForm() throws Exception {
		PaymentOrderActivity form = openScanForm();
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(ScanOcr.class.getName(), started.intent.getComponent().getClassName());
		ScanOcr scan = (ScanOcr) Screens.start(started.intent);
		feedFrame(HUB3);
		scanInto(form, started, scan);

		EditText name = form.findViewById(2131230792);
		assertEquals("Plin d.o.o.", name.getText().toString());
		assertEquals("HR2923600001101234565", ((EditText) form.findViewById(2131230793)).getText().toString());
		assertEquals("42,50 EUR", ((AmountEdit) form.findViewById(2131230805)).getText().toString());
		assertEquals("2026-1207", ((EditText) form.findViewById(2131230814)).getText().toString());
		assertEquals("Plin za 11/2026", ((EditText) form.findViewById(2131230816)).getText().toString());
		assertFalse(name.isEnabled());
		assertFalse(form.findViewById(2131230805).isEnabled());
		assertFalse(form.isFinishing());
	}

	@Test
	public void frameWithoutBarcodeTimesOutAndClosesTheForm() throws Exception {
		PaymentOrderActivity form = openScanForm();
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		ScanOcr scan = (ScanOcr) Screens.start(started.intent);
		feedFrame(null);
		awaitTimeout(scan);
		assertFalse(form.isFinishing());
		scanInto(form, started, scan);

		assertTrue(form.isFinishing());
	}

	@Test
	public void partlyReadBarcodeFillsTheFormAtTheTimeout() throws Exception {
		PaymentOrderActivity form = openScanForm();
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		ScanOcr scan = (ScanOcr) Screens.start(started.intent);
		// the text breaks off after the recipient's name
		feedFrame(HUB3.substring(0, HUB3.indexOf("\nRadnicka")));
		awaitTimeout(scan);
		scanInto(form, started, scan);

		assertEquals("Plin d.o.o.", ((EditText) form.findViewById(2131230792)).getText().toString());
		assertFalse(form.isFinishing());
	}

	/** Lets the scanner take the frame, then runs its recognition timeout out. */
	private static void awaitTimeout(ScanOcr scan) throws Exception {
		for (int i = 0; i < 1000 && ReflectionHelpers.getField(scan, "recognitionInProgress").equals(Boolean.TRUE); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}
}
