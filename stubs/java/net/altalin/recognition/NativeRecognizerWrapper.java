/*
 * Stand-in for the AltaLin SDK's NativeRecognizerWrapper, the Java side of the native payment
 * recognizer libAltaLin.so, which cannot be had. It reports that no native library is loaded
 * (getNativeLibraryInfo() returns null, as every caller handles) and reads the camera frame with
 * ZXing instead: a Croatian HUB3 payment barcode (PDF417 or QR code) becomes the RecognitionData
 * elements that the payment form reads. Slips and OCR lines are not recognised.
 */
package net.altalin.recognition;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import net.altalin.hardware.camera.CameraDataFormat;
import net.altalin.settings.NativeLibraryInfo;
import net.altalin.settings.RecognizerSettings;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NativeRecognizerWrapper {

	/** the fields of a HUB3 barcode, in their order after the header line */
	static final String[] HUB3_KEYS = { "Currency", "Amount", "PayerName", "PayerAddress", "PayerDetailedAddress", "RecipientName",
			"RecipientAddress", "RecipientDetailedAddress", "IBAN", "ReferenceModel", "Reference", "PurposeCode", "PaymentDescription" };

	private final MultiFormatReader reader = new MultiFormatReader();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private volatile RecognitionData recognitionData = null;

	/**
	 * @param settings the barcodes to look for: PDF417 and QR code as the settings enable them
	 */
	public NativeRecognizerWrapper(RecognizerSettings settings) {
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		if (settings.shouldScanCroatianPdf417Barcode()) {
			formats.add(BarcodeFormat.PDF_417);
		}
		if (settings.shouldScanQRCode()) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	/**
	 * @return null: the native library is not loaded
	 */
	public static NativeLibraryInfo getNativeLibraryInfo() {
		return null;
	}

	/**
	 * Reads the frame (NV21 preview or photo frame: its luminance plane comes first) on a worker
	 * thread and calls back with the frame's data.
	 */
	public void recognize(final byte[] frame, final CameraDataFormat format, final Camera.Size size, final RecognitionCallback callback) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				RecognitionData data = read(frame, size);
				// a frame without a barcode keeps the data recognised before
				if (!data.isEmpty()) {
					recognitionData = data;
				}
				callback.onRecognitionDone(data);
			}
		});
	}

	private RecognitionData read(byte[] frame, Camera.Size size) {
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(frame, size.width, size.height, 0, 0, size.width, size.height, false))));
			return parseHub3(result.getText(), result.getBarcodeFormat() == BarcodeFormat.PDF_417 ? "HR_PDF417" : "HR_QR");
		} catch (NotFoundException e) {
			return new RecognitionData(new HashMap<String, String>(), false);
		} finally {
			reader.reset();
		}
	}

	/**
	 * Splits HUB3 barcode text (header HRVHUB30, then one field a line) into the elements. Text
	 * without the header gives empty data; text with fewer lines gives partial (not valid) data
	 * with the fields that are there. The amount (15 digits, in cents) becomes "123,45", a
	 * Croatian IBAN also gives its bank code and account number.
	 */
	static RecognitionData parseHub3(String text, String paymentDataType) {
		Map<String, String> elements = new HashMap<String, String>();
		String[] lines = text.split("\r?\n", -1);
		if (!"HRVHUB30".equals(lines[0].trim())) {
			return new RecognitionData(elements, false);
		}
		elements.put("PaymentDataType", paymentDataType);
		for (int i = 0; i < HUB3_KEYS.length; i++) {
			elements.put(HUB3_KEYS[i], i + 1 < lines.length ? lines[i + 1].trim() : "");
		}
		String amount = elements.get("Amount");
		boolean valid = lines.length > HUB3_KEYS.length && amount.matches("\\d{3,15}");
		if (amount.matches("\\d{3,15}")) {
			elements.put("Amount", Long.parseLong(amount.substring(0, amount.length() - 2)) + "," + amount.substring(amount.length() - 2));
		}
		String iban = elements.get("IBAN");
		if (iban.matches("HR\\d{19}")) {
			elements.put("BankCode", iban.substring(4, 11));
			elements.put("Account", iban.substring(11));
		}
		return new RecognitionData(elements, valid);
	}

	/**
	 * @return the last non-empty data recognised since the last reset, or null
	 */
	public RecognitionData getRecognitionData() {
		return recognitionData;
	}

	/**
	 * Forgets the data recognised so far.
	 */
	public void resetRecognitionState() {
		recognitionData = null;
	}

	/**
	 * Stops the worker thread.
	 */
	public void terminate() {
		worker.shutdown();
	}
}
